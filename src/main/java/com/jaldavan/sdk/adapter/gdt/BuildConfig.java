package com.jaldavan.sdk.adapter.gdt;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 * @hide
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.gdt";
  public static final String BUILD_TYPE = "release";

  // Field from default config for variant: default
  public static final String ADAPTER_NAME = "gdt";
  // Field from default config for variant: default
  public static final String SDK_NAME = "GDTSDK";
  // Field from default config for variant: default
  public static final String ADAPTER_VERSION = "1.0.7";
  // Field from default config for variant: default
  public static final String SDK_VERSION_FIELD = "SDK_VERSION_GDTSDK";
  // Field from default config for variant: default
  public static final String SDK_VERSION_GDTSDK = "4.662.1532";
  // Field from default config for variant: default
  public static final int VERSION_CODE = 1;
  // Field from default config for variant: default
  public static final String VERSION_NAME = "1.0.7";
}

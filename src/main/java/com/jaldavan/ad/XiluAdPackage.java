package com.jaldavan.ad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The package a React Native app registers: it hands over XiluAdModule and the two view managers
 * (AdView, XiluNativeAdView). The app initialises the SDK itself, in its Application.
 */
public class XiluAdPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new XiluAdModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new AdViewManager(reactContext));
        managers.add(new XiluNativeAdViewManager(reactContext));
        return managers;
    }
}

package com.milanex.puresweat;

/**
 * The application under every test (robolectric.properties). On a device Retrofit hands its
 * callbacks to the main thread, and it tells a device by the VM's name: that is set while its
 * platform is chosen, before any test can build a client, so callbacks reach the main looper.
 */
public class TestPureSweatApplication extends PureSweatApplication {

    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestPureSweatApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}

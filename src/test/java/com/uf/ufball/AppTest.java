/*
 * Base for screen tests: it starts the shared server once per test class, before any test, and
 * closes every screen opened through Screen after each test.
 */
package com.uf.ufball;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * What the tests of the app's screens share: the stand-in server, started before the Application
 * (it sets the host setting), and the started screens ended after each test.
 */
public abstract class AppTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @After
    public void closeActivities() throws Exception {
        Screen.closeAll();
    }
}

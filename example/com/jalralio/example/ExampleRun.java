/*
 * Drives one phone-number login end to end under Robolectric. It starts a PlatformServer, launches
 * GameActivity with that server's URL in the intent, then clicks and types into SDK views by their
 * resource names. idle() is called after launch and after the login click, before any SDK view is
 * looked up.
 */
package com.jalralio.example;

import android.content.Intent;

import com.jalralio.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in platform server and plays the
 * user for one phone login. Run it with: mvn test -Dtest=ExampleRun
 */
public class ExampleRun extends SdkTestBase {

    @Test
    public void phoneLogin() throws Exception {
        server = new PlatformServer("examplesite", "examplekey");
        System.out.println("stand-in platform server at " + server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(GameActivity.EXTRA_SERVER, server.url());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();

        System.out.println("user: taps the game's login button");
        ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        System.out.println("user: enters 13800000001 and taps \"get code\"");
        type("p_register_mobile_et", "13800000001");
        click("p_register_mobile_again");
        // The code is read back from the server for this number and the "login" purpose, so the
        // test never has to know how codes are made.
        String code = server.lastCode("13800000001", "login");
        System.out.println("user: enters the code the stand-in sent, " + code + ", and taps login");
        type("p_register_mobile_code_et", code);
        click("p_register_mobile_button");
    }
}

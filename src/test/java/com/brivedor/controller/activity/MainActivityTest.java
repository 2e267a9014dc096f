/*
 * Drives MainActivity and the back-title screens through their views. It covers the launcher
 * entry, the search tabs, the links, each screen's title bar and the search button's three
 * outcomes: a message on empty text, the list on a first search, and a login prompt on a second
 * search without a stored login. Started screens are checked through the intents passed to
 * startActivity, which Robolectric records instead of launching.
 */
package com.brivedor.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;


import com.brivedor.R;
import com.brivedor.buziLogic.cookies.CookieKey;
import com.brivedor.buziLogic.cookies.CookieManager;
import com.brivedor.controller.activity.login.LoginActivity;
import com.brivedor.controller.activity.login.RegisterActivity;
import com.brivedor.controller.activity.trademark.TradeMarkListActivity;
import com.brivedor.controller.activity.type.MainTypeListActivity;
import com.brivedor.controller.util.TishiDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is MainActivity before building the screen from
        // that same intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private Intent nextStarted(Activity activity) {
        // Takes the oldest recorded intent off the queue, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheNameTab() {
        MainActivity main = launch();
        // The name tab is the one checked on open, with its hint shown.
        assertTrue(((RadioButton) main.findViewById(R.id.nameSearchBtn)).isChecked());
        assertEquals(main.getString(R.string.txt_search_type_name_hint),
                ((EditText) main.findViewById(R.id.editInfo)).getHint().toString());
    }

    @Test
    public void searchSendsTheTabsTypeAndArmsTheLoginCheck() {
        MainActivity main = launch();
        // Switching tab changes the hint at once.
        main.findViewById(R.id.numberSearchBtn).performClick();
        assertEquals(main.getString(R.string.txt_search_type_number_hint),
                ((EditText) main.findViewById(R.id.editInfo)).getHint().toString());
        main.setEditInfo("1001");
        main.findViewById(R.id.searchBtn).performClick();

        Intent intent = nextStarted(main);
        assertEquals(TradeMarkListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("searchKey"));
        // 3 is ETradeMarkType.Number, the number tab's type.
        assertEquals(3, intent.getIntExtra("searchType", 0));
        // The first search records LoginNumber 1, which the next search checks.
        assertEquals("1", new CookieManager(main).getCookieValue(CookieKey.LoginNumber));
    }

    @Test
    public void emptySearchShowsTheMessageAndOpensNothing() {
        MainActivity main = launch();
        main.findViewById(R.id.searchBtn).performClick();
        assertEquals(main.getString(R.string.message_search_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Empty text shows an alert and starts nothing.
        assertEquals(null, nextStarted(main));
    }

    @Test
    public void secondSearchWithoutLoginAsksForIt() {
        MainActivity main = launch();
        main.setEditInfo("华");
        main.findViewById(R.id.searchBtn).performClick();
        // Drains the first search's intent so the null check below concerns only the second
        // search.
        nextStarted(main);
        main.findViewById(R.id.searchBtn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second search shows a TishiDialog with message_no_login instead of opening the list.
        assertTrue(dialog instanceof TishiDialog);
        assertEquals(main.getString(R.string.message_no_login),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(null, nextStarted(main));
        // The positive button opens the login screen and closes the prompt.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void linksOpenTheirScreensAndCloseFinishes() {
        MainActivity main = launch();
        main.findViewById(R.id.typeTView).performClick();
        assertEquals(MainTypeListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.linkmeTView).performClick();
        assertEquals(LinkMeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // close finishes the main screen itself.
        main.findViewById(R.id.close).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTitleScreensShowTheirTitleAndBackFinishes() {
        LinkMeActivity linkMe = Robolectric.buildActivity(LinkMeActivity.class).setup().get();
        // Each back-title screen shows its own title in title_name, and back finishes it.
        assertEquals(linkMe.getString(R.string.app_linkeme), title(linkMe));
        linkMe.findViewById(R.id.back).performClick();
        assertTrue(linkMe.isFinishing());

        // RegisterActivity takes its title from the type extra: RType for registering, Ctype for
        // changing the password.
        assertEquals(app.getString(R.string.app_register), title(register(LoginActivity.RType)));
        assertEquals(app.getString(R.string.app_changePasswrod), title(register(LoginActivity.Ctype)));
    }

    private static RegisterActivity register(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("type", type);
        // setup runs the screen up to resumed, so its title bar is filled in.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static String title(Activity activity) {
        // title_name is the title bar's text view.
        return ((TextView) activity.findViewById(R.id.title_name)).getText().toString();
    }
}

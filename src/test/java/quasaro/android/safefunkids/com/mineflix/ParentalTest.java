/*
 * Robolectric tests of the parental controls reached from the top activity. They cover channel and
 * episode switches that must still hold after the singletons are reset and the activity restarts.
 * They also check making a keypad password, the prompt that comes back once the last-access time
 * is old enough, and changing, disabling and cancelling the password. The settings switch for
 * censoring and the buttons that clear history and progress are tested too. The tests set and read
 * the shared preference keys directly, and `press` drives the keypad by its button labels.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParentalTest extends AppCase {

    @Test
    public void editorSwitchesHideChannelsAndEpisodesAcrossRestarts() throws Exception {
        MineFlixTopActivity activity = start();
        click(activity.findViewById(R.id.edit_content_button));
        ListView editor = list(activity);
        // The editor lists every channel sorted by title, including the ones about to be switched
        // off.
        assertEquals(Arrays.asList("Art Corner", "Block Builders", "Ocean Friends", "Space Rangers"),
                rows(editor, R.id.channel_editor_list_item_titleTextView));
        // Switches "Ocean Friends" off, opens "Block Builders" and switches its first episode off.
        click(editor.getChildAt(2).findViewById(R.id.channel_editor_item_onToggleButton));
        clickRow(editor, 1);
        click(list(activity).getChildAt(0).findViewById(R.id.episode_editor_item_onToggleButton));
        // Back from the episode editor must land on the channel editor, not leave the editor
        // entirely.
        pressBack(list(activity));
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListEditorFragment);

        // After the reset only saved state can explain the hidden rows, so the check below proves
        // the switches were persisted.
        resetSingletons();
        activity = start();
        assertEquals(Arrays.asList("Art Corner", "Block Builders", "Space Rangers"),
                rows(list(activity), R.id.channel_list_item_titleTextView));
        clickRow(list(activity), 1);
        // "First House" was the episode switched off, so only the other two remain.
        assertEquals(Arrays.asList("Castle Walls", "Redstone Lamp"), rows(list(activity), R.id.episode_list_item_titleTextView));
    }

    @Test
    public void createdPasswordGuardsEditContentOnceItsWindowHasClosed() {
        MineFlixTopActivity activity = start();
        click(activity.findViewById(R.id.settings_button));
        Button passwordButton = (Button) activity.findViewById(R.id.settings_passwordButton);
        assertEquals("Create Password", passwordButton.getText().toString());
        click(passwordButton);
        assertEquals("Enter New Password", text(activity, R.id.fragment_pass_code_instructionalTextView));
        press(activity, "1", "2", "3", "4");
        assertEquals("Re-Enter New Password", text(activity, R.id.fragment_pass_code_instructionalTextView));
        // A re-entry that does not match starts over at "Enter New Password" and does not turn the
        // passcode on.
        press(activity, "9", "9", "9", "9");
        assertEquals("Enter New Password", text(activity, R.id.fragment_pass_code_instructionalTextView));
        assertFalse(prefs.getBoolean("pref_passcode_on", false));
        press(activity, "1", "2", "3", "4", "1", "2", "3", "4");
        assertTrue(prefs.getBoolean("pref_passcode_on", false));
        assertEquals("Change Password", text(activity, R.id.settings_passwordButton));

        // Right after the password is made, the last access is recent, so the editor opens with no
        // prompt.
        click(activity.findViewById(R.id.edit_content_button));
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListEditorFragment);

        // Moving the last access back by 61 makes the next tap on the editor ask for the password.
        prefs.edit().putLong("prefs_parental_controls_last_access", now() - 61).commit();
        click(activity.findViewById(R.id.edit_content_button));
        assertEquals("Enter Password", text(activity, R.id.fragment_pass_code_instructionalTextView));
        // "Delete" drops the last digit, so "123" leaves two masked digits.
        press(activity, "1", "2", "3", "Delete");
        assertEquals("**", text(activity, R.id.fragment_pass_code_selectedTextView));
        // "12" plus "55" makes "1255", which is wrong. The keypad stays and the entry starts over,
        // so "1234" then opens the editor.
        press(activity, "5", "5");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof PassCodeFragment);
        press(activity, "1", "2", "3", "4");
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListEditorFragment);
    }

    @Test
    public void passwordIsChangedDisabledAndCancelled() {
        // Seeds an active password with a fresh access time, so settings opens without a prompt.
        prefs.edit().putString("prefs_parental_controls_password", "1234").putBoolean("pref_passcode_on", true)
                .putLong("prefs_parental_controls_last_access", now()).commit();
        MineFlixTopActivity activity = start();
        click(activity.findViewById(R.id.settings_button));
        click(activity.findViewById(R.id.settings_passwordButton));
        assertEquals("Enter Old Password", text(activity, R.id.fragment_pass_code_instructionalTextView));
        // Twelve presses: the old password, then the new one, then the new one again.
        press(activity, "1", "2", "3", "4", "4", "3", "2", "1", "4", "3", "2", "1");
        assertEquals("4321", prefs.getString("prefs_parental_controls_password", null));

        // Disabling asks for the current password, "4321", and then the disable button is hidden.
        click(activity.findViewById(R.id.settings_disablePasswordButton));
        press(activity, "4", "3", "2", "1");
        assertFalse(prefs.getBoolean("pref_passcode_on", true));
        assertEquals(View.GONE, activity.findViewById(R.id.settings_disablePasswordButton).getVisibility());

        click(activity.findViewById(R.id.settings_passwordButton));
        // Cancel on the keypad returns to the channel list.
        press(activity, "Cancel");
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListFragment);
    }

    @Test
    public void settingsSwitchCensoringAndClearHistoryAndProgress() throws Exception {
        HistoryList.get(app).addHistory("ch_build", "ep_bb1", 5);
        EpisodeProgressList.get(app).setEpisodeProgress("ep_bb1", 30);
        MineFlixTopActivity activity = start();
        click(activity.findViewById(R.id.settings_button));
        CompoundButton censor = (CompoundButton) activity.findViewById(R.id.settings_censorLanguageSwitch);
        // Censoring is on when the preference is missing, and one tap stores false.
        assertTrue(censor.isChecked());
        click(censor);
        assertFalse(prefs.getBoolean("pref_censor_language", true));

        click(activity.findViewById(R.id.settings_clearHistoryButton));
        assertEquals("", readFile("history.txt"));
        click(activity.findViewById(R.id.settings_clearProgressButton));
        assertEquals(0, EpisodeProgressList.get(app).getEpisodeProgress("ep_bb1"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the keypad's buttons by their labels. */
    private static void press(Activity activity, String... labels) {
        for (String label : labels) {
            ArrayList<View> found = new ArrayList<View>();
            // The search is limited to the keypad table and the first match is clicked. A label
            // that matches nothing makes `get(0)` throw `IndexOutOfBoundsException`.
            activity.findViewById(R.id.fragment_pass_code_tableLayout).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            click(found.get(0));
        }
    }
}

/*
 * Shows a keypad, numbers its buttons from the layout's table rows, and collects a four-digit
 * code. When the fourth digit arrives, it acts according to mState. UNLOCK and DISABLE check the
 * code against the stored password and, on a match, record the access time in seconds; DISABLE
 * also turns "pref_passcode_on" off. CHANGE checks the old code and then moves to CREATE1. CREATE1
 * keeps the first entry and moves to CREATE2, and CREATE2 saves the password and turns the
 * passcode on only if both entries match. Every failure shows a toast and clears what was entered.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Four-digit keypad that unlocks, disables, creates or changes the parental control password,
 * depending on the state passed in the arguments. Results go through mPassCodeCallBack, which
 * must be set before a fourth digit or Cancel is pressed.
 */
public class PassCodeFragment extends Fragment {
    /**
     * The argument holds a PassCodeState ordinal, which onCreateView turns back into a state with
     * values()[...]. Because of that, reordering the enum constants changes what a stored int
     * means.
     */
    public final static String BUNDLE_PASSCODE_STATE_KEY ="bundle_pass_code_state_key";
    private static final String PREFS_PARENTAL_CONTROLS_PASSWORD="prefs_parental_controls_password";
    /**
     * Public key whose value is a Unix time in seconds, written after each successful UNLOCK,
     * DISABLE or CREATE2.
     */
    public static final String PREFS_PARENTAL_CONTROLS_PASSWORD_LAST_ACCESS="prefs_parental_controls_last_access";
    private static final String ENTER_PASSCODE="Enter Password";
    private static final String ENTER_NEW_PASSCODE="Enter New Password";
    private static final String RE_ENTER_NEW_PASSCODE="Re-Enter New Password";
    private static final String ENTER_OLD_PASSCODE="Enter Old Password";

    public passCodeCallBack mPassCodeCallBack;
    /**
     * The declaration order here fixes the ordinals passed through BUNDLE_PASSCODE_STATE_KEY.
     */
    public enum PassCodeState {
        UNLOCK, CREATE1, CREATE2, CHANGE, DISABLE

    };
    public interface passCodeCallBack{
        public void passCodeValidated();
        public void cancelPassCode();

    };

    public PassCodeState mState=PassCodeState.UNLOCK;

    private TextView mSelectedTextView;
    private TextView mInstructionalTextView;
    /**
     * Digits typed so far, at most four. mSelectedTextView shows one asterisk for each of them.
     */
    private String mWorkingPassword="";
    /**
     * The first entry of a new password, kept during CREATE2 so the second entry can be compared
     * against it.
     */
    private String mPassWordMatchUp="";
    private SharedPreferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // the creator passes the starting state to the fragment as an argument
        mState=(PassCodeState.values()[getArguments().getInt(BUNDLE_PASSCODE_STATE_KEY)]);
        // The same "MyPreferences" file that NewContentList and PlayerFragment read.
        mPreferences=getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);


        View v = inflater.inflate(R.layout.fragment_pass_code, parent, false);


        mSelectedTextView=(TextView)v.findViewById(R.id.fragment_pass_code_selectedTextView);
        mInstructionalTextView=(TextView)v.findViewById(R.id.fragment_pass_code_instructionalTextView);
        // CREATE2 has no case here, so a fragment started in that state keeps whatever instruction
        // text the layout gives.
        switch (mState)
        {
                case UNLOCK:
                case DISABLE:
                    mInstructionalTextView.setText(ENTER_PASSCODE);
                    break;
                case CREATE1:
                    mInstructionalTextView.setText(ENTER_NEW_PASSCODE);
                    break;
                case CHANGE:
                    mInstructionalTextView.setText(ENTER_OLD_PASSCODE);
                break;
            }
        View.OnClickListener numberButtonListener= new View.OnClickListener() {
            public void onClick(View v) {

                TextView textView=(TextView)v;
                String workingView=mSelectedTextView.getText().toString();
                String text = textView.getText().toString();
                // The first three digits are only appended. The fourth runs the state logic. Once
                // four digits are held, further presses match neither branch and are ignored until
                // a reset clears the entry.
                if (mWorkingPassword.length()<3)
                {
                    mSelectedTextView.setText(workingView+"*");
                    mWorkingPassword=mWorkingPassword+text;

                }
                else{
                    if (mWorkingPassword.length()==3)
                    {
                        mSelectedTextView.setText(workingView+"*");
                        mWorkingPassword=mWorkingPassword+text;
                        // Worked example for CHANGE: the correct old code "1234" moves to CREATE1,
                        // the new code "5678" moves to CREATE2, and entering "5678" again saves it
                        // and calls passCodeValidated.
                        switch(mState) {
                            case UNLOCK:


                                if (isPassWordValid(mWorkingPassword) )
                                {
                                    // Seconds since the epoch, matching what other readers of the
                                    // last-access key expect.
                                    long currentTime = System.currentTimeMillis () / 1000;
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putLong(PREFS_PARENTAL_CONTROLS_PASSWORD_LAST_ACCESS, currentTime);
                                    editor.commit();
                                    // After success the four digits stay in mWorkingPassword, so
                                    // later key presses do nothing while the host responds.
                                    mPassCodeCallBack.passCodeValidated();

                                }
                                else
                                {
                                    Toast t = Toast.makeText(getActivity(),
                                            "Invalid Password",
                                            Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
                                    t.show();
                                    // Clearing both the digits and the asterisks restarts entry
                                    // from the first digit, in the same state.
                                    mPassWordMatchUp = "";
                                    mWorkingPassword = "";

                                    mInstructionalTextView.setText(ENTER_PASSCODE);
                                    mSelectedTextView.setText("");
                                }

                                break;
                            case DISABLE:


                                if (isPassWordValid(mWorkingPassword))
                                {
                                    long currentTime = System.currentTimeMillis () / 1000;
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putLong(PREFS_PARENTAL_CONTROLS_PASSWORD_LAST_ACCESS, currentTime);
                                    // Only the on flag is cleared. The stored password stays, so
                                    // it can be checked again later.
                                    editor.putBoolean("pref_passcode_on",false);
                                    editor.commit();

                                    mPassCodeCallBack.passCodeValidated();

                                }
                                else
                                {
                                    Toast t = Toast.makeText(getActivity(),
                                            "Invalid Password",
                                            Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
                                    t.show();
                                    mPassWordMatchUp = "";
                                    mWorkingPassword = "";

                                    mInstructionalTextView.setText(ENTER_PASSCODE);
                                    mSelectedTextView.setText("");
                                }

                                break;




                            case CHANGE:
                                if (isPassWordValid(mWorkingPassword))
                                {
                                    // A correct old code does not save anything by itself. It
                                    // sends the user through the CREATE1 and CREATE2 steps to set
                                    // the new code.
                                    mState=PassCodeState.CREATE1;
                                    mPassWordMatchUp = "";
                                    mWorkingPassword = "";
                                    mSelectedTextView.setText("");
                                    mInstructionalTextView.setText(ENTER_NEW_PASSCODE);
                                }
                                else
                                {
                                    Toast t = Toast.makeText(getActivity(),
                                            "Passwords Did Not Match!",
                                            Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
                                    t.show();
                                    mPassWordMatchUp="";
                                    mWorkingPassword="";
                                    mInstructionalTextView.setText(ENTER_OLD_PASSCODE);
                                    mSelectedTextView.setText("");
                                }

                                break;
                            case CREATE1:

                                // The first entry is kept and the digits are reset, so the next
                                // four presses are compared against it in CREATE2.
                                mPassWordMatchUp=mWorkingPassword;
                                mWorkingPassword="";
                                mInstructionalTextView.setText(RE_ENTER_NEW_PASSCODE);
                                mSelectedTextView.setText("");
                                mState=PassCodeState.CREATE2;
                                break;
                            case CREATE2:
                                // compareTo returns 0 only when the two strings are equal
                                // character for character.
                                if (mWorkingPassword.compareTo(mPassWordMatchUp)==0)
                                {
                                    long currentTime = System.currentTimeMillis () / 1000;
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putLong(PREFS_PARENTAL_CONTROLS_PASSWORD_LAST_ACCESS, currentTime);
                                    // The new password and the on flag are written in the same
                                    // commit as the access time.
                                    editor.putString(PREFS_PARENTAL_CONTROLS_PASSWORD,mWorkingPassword);
                                    editor.putBoolean("pref_passcode_on",true);
                                    editor.commit();
                                    mPassCodeCallBack.passCodeValidated();

                                }
                                else
                                {
                                    Toast t = Toast.makeText(getActivity(),
                                            "Passwords Did Not Match!",
                                            Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
                                    t.show();
                                    // A mismatch restarts from the first entry, not just the
                                    // second, so both codes must be typed again.
                                    mState=PassCodeState.CREATE1;
                                    mPassWordMatchUp="";
                                    mWorkingPassword="";
                                    mInstructionalTextView.setText(ENTER_NEW_PASSCODE);
                                    mSelectedTextView.setText("");


                                }
                                break;
                        }
                    }
                }
                }
        };


        TableLayout tableLayout = (TableLayout) v
                .findViewById(R.id.fragment_pass_code_tableLayout);
        int number=1;
        // Rows 0 and 1 are left untouched, and the last row is handled separately. Buttons in the
        // rows between are numbered left to right from 1, so three rows of three buttons give 1 to
        // 9.
        for (int i = 2; i < tableLayout.getChildCount()-1; i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < tableRow.getChildCount(); j++) {
                Button button = (Button) tableRow.getChildAt(j);
                button.setText(""+number);
                button.setOnClickListener(numberButtonListener);
                number++;
            }
        }

                // The last row is expected to hold Cancel, 0 and Delete at positions 0, 1 and 2.
                TableRow lastRow=(TableRow)tableLayout.getChildAt(tableLayout.getChildCount()-1);
                        Button cancelButton=(Button) lastRow.getChildAt(0);
                        cancelButton.setText("Cancel");
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Passes through to the host with no state change, whatever digits
                                // have been entered.
                                mPassCodeCallBack.cancelPassCode();
                            }
                        });
                        Button zeroButton=(Button) lastRow.getChildAt(1);
                        zeroButton.setText("0");
                        zeroButton.setOnClickListener(numberButtonListener);
                        Button deleteButton=(Button) lastRow.getChildAt(2);
                        deleteButton.setText("Delete");
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                String working =mWorkingPassword;
                                // With nothing entered, Delete does nothing.
                                if (working.length()==0)
                                {
                                    return;
                                }

                                // drop the last entered digit, keeping leading zeros
                                mWorkingPassword = working.substring(0, working.length() - 1);
                                // The asterisk text is trimmed separately from mWorkingPassword,
                                // so both shrink by one character for each press.
                                if (mSelectedTextView.getText().toString().length()<=1)
                                {
                                    mSelectedTextView.setText("");
                                }
                                else {
                                    mSelectedTextView.setText(mSelectedTextView.getText()
                                            .toString()
                                            .substring(0, mSelectedTextView.getText().toString().length() - 1));
                                }
                            }
                        });
        // Show the back arrow only on non-tablet devices
        if (!getResources().getBoolean(R.bool.tablet_device)) {

            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            setHasOptionsMenu(true);
        }

        return v;
    }

    /**
     * Expects a password to have been saved already. With none saved, getString returns null and
     * compareTo throws a NullPointerException.
     */
    private boolean isPassWordValid(String passcode)
    {

        String savedPasscode=mPreferences.getString(PREFS_PARENTAL_CONTROLS_PASSWORD,null);
        if(savedPasscode.compareTo(passcode)==0){
            return true;
        }
        return false;
    }


}

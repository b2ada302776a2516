/*
 * Picks random names with their phone numbers, and separately random email addresses, from the
 * device contacts provider on a background thread. onPreExecute shows an indeterminate progress
 * dialog, doInBackground queries the phone and email tables and samples rows from each, and
 * onPostExecute hands a fixed three-entry result to deliverResult. When intent is null the result
 * goes to the listener; otherwise it is packed into intent extras and that activity is started.
 * The dialog is created in onPreExecute and cancelled in deliverResult, so the task has to run
 * through execute for both to happen.
 */
package br.com.ixdarex.randomics.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds;

import br.com.ixdarex.randomics.interfaces.ResultListener;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactsLoader extends AsyncTask<Object, Void, List<List<String>>> {
    private final Random random = new Random();
    /**
     * Receives the result when intent is null; the constructor also reads its context once, so it
     * must be non-null there.
     */
    public ResultListener listener;

    private int count;
    private boolean includePhones;
    /**
     * When false, repeated names or repeated emails are rejected and redrawn, and the requested
     * counts are clamped to the row counts.
     */
    private boolean allowDuplicates;
    private boolean includeEmails;
    /**
     * When non-null, deliverResult puts the lists into this intent's extras and starts it instead
     * of calling the listener.
     */
    private Intent intent;
    private Context context;
    /**
     * Created in onPreExecute on the UI thread and cancelled in deliverResult on both delivery
     * paths.
     */
    private ProgressDialog dialog;

    @SuppressWarnings("unused")
    public ContactsLoader() {
    }

    /**
     * Copies the options into fields and captures the listener's context, which both the queries
     * and the dialog use later.
     */
    @SuppressWarnings("WeakerAccess")
    public ContactsLoader(ResultListener listener,
                          int count,
                          boolean addFirstNames,
                          boolean includePhones,
                          boolean allowDuplicates,
                          boolean includeEmails) {
        this.count = count;
        this.includePhones = includePhones;
        this.allowDuplicates = allowDuplicates;
        this.includeEmails = includeEmails;
        this.listener = listener;
        this.context = listener.getContext();
    }

    @Override
    protected List<List<String>> doInBackground(Object... args) {
        Uri CONTENT_URI = CommonDataKinds.Phone.CONTENT_URI;
        String DISPLAY_NAME = CommonDataKinds.Phone.DISPLAY_NAME;
        String DATA = CommonDataKinds.Phone.NUMBER;
        // Phone rows give each name together with one number, while emails come from a separate
        // table query, so a picked email is not tied to a picked name.
        Cursor cp = context.getContentResolver().query(CONTENT_URI, new String[]{DISPLAY_NAME, DATA}, null, null, null);
        Cursor ce = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, new String[]{CommonDataKinds.Email.DATA}, null, null, null);
        int colName = cp.getColumnIndex(DISPLAY_NAME);
        int colPhone = cp.getColumnIndex(DATA);
        int colEmail = ce.getColumnIndex(CommonDataKinds.Email.DATA);
        List<String> listNames = new ArrayList<>();
        List<String> listPhones = new ArrayList<>();
        List<String> listEmails = new ArrayList<>();

        int cpCount = cp.getCount();
        // Without duplicates there cannot be more picks than rows; for example, count 10 with 6
        // phone rows becomes 6. With no rows there is nothing to pick, duplicates or not.
        if (count > cpCount && (!allowDuplicates || cpCount == 0)) count = cpCount;
        int ceCount = ce.getCount();
        // Emails use the same requested count but are clamped against the email rows on their own;
        // for example, count 6 with 3 email rows and no duplicates gives 3.
        int emCount = count;
        if (emCount > ceCount && (!allowDuplicates || ceCount == 0)) emCount = ceCount;

        // Shared by both loops and reset only when it reaches 5, not on a successful pick. A
        // rejected draw retries the same slot by undoing i; the fifth rejection since the last
        // reset drops the slot instead, so a list can end shorter than its count. Rejections left
        // over from the phone loop carry into the email loop.
        int rejected = 0;
        for (int i = 0; i < count; i++) {
            // nextInt needs a positive bound; an empty table has already clamped count to 0, so
            // this line is not reached.
            cp.moveToPosition(random.nextInt(cpCount));
            // Duplicates are judged by display name alone, so a second number under the same name
            // counts as a repeat.
            if (!allowDuplicates && listNames.contains(cp.getString(colName))) {
                if (++rejected < 5) {
                    --i;
                } else {
                    rejected = 0;
                }
            } else {
                listNames.add(cp.getString(colName));
                listPhones.add(cp.getString(colPhone));
            }
        }

        for (int i = 0; i < emCount; i++) {
            // With no email rows emCount was clamped to 0 above, so nextInt never gets a zero
            // bound here.
            ce.moveToPosition(random.nextInt(ceCount));
            if (!allowDuplicates && listEmails.contains(ce.getString(colEmail))) {
                if (++rejected < 5) {
                    --i;
                } else {
                    rejected = 0;
                }
            } else {
                listEmails.add(ce.getString(colEmail));
            }
        }

        cp.close();
        ce.close();

        // Always three entries in fixed positions, names at 0, phones at 1 and emails at 2, with
        // null in a position whose option was off.
        List<List<String>> mResult = new ArrayList<>();

        mResult.add(listNames);
        if (includePhones) mResult.add(listPhones);
        else mResult.add(null);
        if (includeEmails) mResult.add(listEmails);
        else mResult.add(null);

        return mResult;
    }

    @Override
    protected void onPostExecute(List<List<String>> result) {
        super.onPostExecute(result);

        deliverResult(result);
    }

    private void deliverResult(List<List<String>> result) {
        // On the intent path the lists, built as ArrayList in doInBackground, are cast and stored
        // as extras, and a null entry is stored as a null extra.
        if (intent == null) {
            listener.onResult(result);
            dialog.cancel();
        } else {
            //Nome
            intent.putStringArrayListExtra("ListName", (ArrayList<String>) result.get(0));
            //Telefone
            intent.putStringArrayListExtra("ListPhone", (ArrayList<String>) result.get(1));
            //Email
            intent.putStringArrayListExtra("ListEmail", (ArrayList<String>) result.get(2));

            // Stores the string resource id itself, not the string text.
            intent.putExtra("resultType", R.string.bt_contacts);

            // The dialog is cancelled before the new activity is started.
            dialog.cancel();

            context.startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built before the background work starts. Cancelable only dismisses the dialog; the task
        // keeps running and still delivers its result.
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.notification_wait1));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
    }
}

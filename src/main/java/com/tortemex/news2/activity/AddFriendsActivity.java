/*
 * Lists the phone's contacts that have numbers as name-and-number lines in the body view, sorted
 * by display name. show stores the reading as the pending task, then either runs it at once or
 * asks for READ_CONTACTS. A grant posts AddFriendsActivity$1 to the main looper.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Finds friends among the phone's contacts: their names and numbers. Reading the contacts needs
 * READ_CONTACTS; until it is granted the reading waits as the pending task, which runs
 * ({@link AddFriendsActivity$1}) once the permission comes.
 */
public class AddFriendsActivity extends PlainScreenActivity {

    private Runnable pendingTask;

    @Override
    protected void show(Intent intent) {
        // Stored before the permission check so both paths find it; runPendingTask clears it
        // before running, so a second call does nothing until show stores it again.
        pendingTask = this::showContacts;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            runPendingTask();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since one permission is asked for; a denial leaves the
        // task stored and nothing shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new Handler(getMainLooper()).post(new AddFriendsActivity$1(this));
        }
    }

    void runPendingTask() {
        Runnable task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    private void showContacts() {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row gives one line, name then number; trim drops the last newline, and no
                // rows leaves the body empty.
                text.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append('\n');
            }
        }
        bodyView.setText(text.toString().trim());
    }
}

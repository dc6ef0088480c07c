/*
 * Shows the temporary exit authorization screen for one student. onCreate reads that student's
 * name from the session user, using the position passed in the intent, and renders the session's
 * exit text as HTML in a WebView. It also wires a button that opens an e-mail composer whose
 * subject ends with that name. The Up arrow only closes the screen.
 */
package com.solranor.fsfbase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

/**
 * Temporary authorization for one student (extra "studentPosition"): the school's exit text and a
 * button that writes the request to the school by e-mail.
 */
public class AuthorizationsTemporary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorizations_temporary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.temporary_titleScreen));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra defaults to position 0. The name is final so the click listener below
        // can append it to the subject: the e-mail title, a space, then the name.
        final String studentName = SessionManager.getInstance().getUser().getStudents()
                .get(getIntent().getIntExtra("studentPosition", 0)).getName();
        ((WebView) findViewById(R.id.wv_temporary)).loadDataWithBaseURL(null,
                "<html><body>" + SessionManager.getInstance().getUser().getTexts().getExitText() + "</body></html>", "text/html", "utf-8", null);

        findViewById(R.id.bt_addtemporary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI lets only e-mail apps answer. If none is
                // installed, startActivity throws ActivityNotFoundException and the catch shows a
                // long toast instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_contact)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.temporarias_titleEmail) + " " + studentName);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AuthorizationsTemporary.this, getString(R.string.temporary_errorText), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

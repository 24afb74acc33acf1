/*
 * Search entry screen: the user types a query or picks one from a history list, and the query is
 * recorded and handed to AramaSonucuListActivity. The history lives in a private file as a count
 * followed by that many strings. loadArray and saveArray are the only code that reads and writes
 * it. performSearch and remove each reload the file before changing it, so the file, not the
 * searchHistory field, holds the current list. A microphone button leads to
 * SpeechRecognitionActivity after a network check and a RECORD_AUDIO permission check.
 */
package com.sysabex.akademi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.akademi.adapter.LvSearchHistoryAdapter;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Listens to its own EditText for the keyboard's search action and for text changes, and to the
 * history ListView for item clicks.
 */
public class AramaActivity extends BaseActivity implements TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener,
        TextWatcher {

    private EditText search_edt;
    private ImageButton clear_btn;

    private ListView search_lst;

    private Context context;

    private ArrayList<String> searchHistory;

    private LvSearchHistoryAdapter adapter;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; any other
     * request code is ignored there.
     */
    private static final int REQUEST_RECORD_AUDIO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arama);
        context = AramaActivity.this;

        search_edt = (EditText) findViewById(R.id.edittext_arama);
        search_edt.setOnEditorActionListener(this);
        search_edt.addTextChangedListener(this);

        clear_btn = (ImageButton) findViewById(R.id.imagebutton_clear);

        search_lst = (ListView) findViewById(R.id.listview_arama);
        // Must run after search_lst is set, since it attaches the new adapter to that list.
        initSearchHistory();

        search_lst.setOnItemClickListener(this);

        ImageButton microphone = (ImageButton) findViewById(R.id.microphone);
        microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Voice input is reached only with a connection; when offline, a dialog says so
                // and no permission is asked for.
                if (NetworkManager.isConnected(v.getContext())) {
                    askForPermissionMicrophone();
                } else {
                    SysabexDialog dialog = new SysabexDialog(context);
                    dialog.setMessage(context.getString(R.string.internetiKontrolEt));
                    dialog.show();
                }
            }
        });

        // The button is hidden only when the page-manager value equals "no", ignoring case; any
        // other value shows it.
        if (Utils.getPageManagerString(getString(R.string.sesliasistan_android_visible)).equalsIgnoreCase("no")) {
            microphone.setVisibility(View.GONE);
        } else
            microphone.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh adapter from the file on every call, so running it again in onResume picks up
     * changes made while the screen was away; it also asks for the soft keyboard on the search
     * field.
     */
    private void initSearchHistory() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search_edt, 0);

        searchHistory = loadArray();

        adapter = new LvSearchHistoryAdapter(this, this);

        for (String s : searchHistory) {
            adapter.add(s);
        }

        search_lst.setAdapter(adapter);
    }

    public void onAramaBackClick(View v) {
        Utils.hideKeyboard(this);

        finish();
    }

    public void onAramaDeleteClick(View v) {

        // Setting empty text fires onTextChanged with length 0, which hides the clear button.
        search_edt.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action with at least two characters starts a search; for "a"
        // false is returned and the editor keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                search_edt.getText() != null &&
                search_edt.getText().toString().length() > 1) {

            String search = search_edt.getText().toString();

            performSearch(search);

            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the field holds text.
        if (s.length() == 0) {
            clear_btn.setVisibility(View.GONE);
        } else if (s.length() > 0) {
            clear_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Writes the size with writeInt and then each entry with writeUTF, the layout loadArray reads
     * back. An IOException is caught and dropped, so a search still goes on when the history can't
     * be written.
     */
    private void saveArray(ArrayList<String> stringArray) {
        try (FileOutputStream fos = openFileOutput("lines.txt", Context.MODE_PRIVATE)) {
            DataOutputStream outStream = new DataOutputStream(fos);
            outStream.writeInt(stringArray.size());
            for (String aStringArray : stringArray) {
                outStream.writeUTF(aStringArray);
            }
            outStream.flush();
            outStream.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Returns an empty list when the file doesn't exist yet; an exception partway through keeps
     * the entries already read.
     */
    private ArrayList<String> loadArray() {
        ArrayList<String> result = new ArrayList<>();
        try (FileInputStream fis = openFileInput("lines.txt")) {
            DataInputStream inStream = new DataInputStream(fis);
            int size = inStream.readInt();
            for (int s = 0; s < size; s++) {
                result.add(inStream.readUTF());
            }
            inStream.close();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Moves the query to the front of the history, saves it, logs the search, then replaces this
     * screen with the results screen.
     */
    public void performSearch(String query) {

        searchHistory = loadArray();

        if (!searchHistory.contains(query)) {
            // With exactly five entries the oldest is dropped: [a,b,c,d,e] plus f gives
            // [f,a,b,c,d]. With fewer, the query is only put in front: [a,b] plus c gives [c,a,b].
            if (searchHistory.size() != 5) {
                Deque<String> fifo = new LinkedList<>();
                fifo.addFirst(query);
                fifo.addAll(searchHistory);
                searchHistory.clear();
                searchHistory.addAll(fifo);
            } else {
                Deque<String> fifo = new LinkedList<>();
                fifo.addAll(searchHistory);
                fifo.removeLast();
                fifo.addFirst(query);
                searchHistory.clear();
                searchHistory.addAll(fifo);
            }
        } else {
            // A repeated query moves to the front without growing the list: [a,b,c] plus b gives
            // [b,a,c].
            searchHistory.remove(query);
            Deque<String> fifo = new LinkedList<>();
            fifo.addFirst(query);
            fifo.addAll(searchHistory);
            searchHistory.clear();
            searchHistory.addAll(fifo);
        }

        saveArray(searchHistory);
        GaUtil.logSearch(this, "ui_search_action", query);
        // The results screen checks SHOW_MENU_BUTTON and FROM_SEARCH only for presence, so putting
        // them at all is what counts.
        Intent intent = new Intent(getBaseContext(), AramaSonucuListActivity.class);
        intent.putExtra(AramaSonucuListActivity.SEARCH_KEYWORD, query);
        intent.putExtra(AramaSonucuListActivity.SHOW_MENU_BUTTON, true);
        intent.putExtra(AramaSonucuListActivity.GSA_SEARCH, false);
        intent.putExtra(AramaSonucuListActivity.FROM_SEARCH, true);
        startActivity(intent);
        finish();
        // Called after startActivity and finish so that this switch shows no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Deletes the history entry at a list position from both the file and the adapter. The entry
     * is matched by its text, so the file loses the first equal string.
     */
    public void remove(int position) {

        String toBeDeleted = adapter.getItem(position);
        ArrayList<String> history = loadArray();

        history.remove(toBeDeleted);

        adapter.remove(toBeDeleted);

        adapter.notifyDataSetChanged();

        saveArray(history);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A history tap searches again, which also moves that entry to the front.
        String clicked_item = adapter.getItem(i);

        performSearch(clicked_item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initSearchHistory already ran in onCreate; calling it here reloads the list each time
        // the screen comes back.
        initSearchHistory();
    }

    private void openVoiceListener() {
        Intent speech = new Intent(AramaActivity.this, SpeechRecognitionActivity.class);
        startActivity(speech);
        overridePendingTransition(0, 0);
    }

    private void askForPermissionMicrophone() {
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(AramaActivity.this,
                Manifest.permission.RECORD_AUDIO);
        // A granted permission opens voice input at once; otherwise the answer arrives later in
        // onRequestPermissionsResult.
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            getPermissionMicrophone();
        } else {
            openVoiceListener();
        }
    }

    private void getPermissionMicrophone() {
        ActivityCompat.requestPermissions(AramaActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // A denial, or an empty result from a cancelled request, leaves the screen as it
                // is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVoiceListener();
                }
                break;
        }
    }
}

/*
 * Shows the history text that the calling activity passes as HTML in the "hist" extra and lets the
 * user mark it for deletion or take that mark back. The theme is read from the "savedData"
 * preferences before the layout is built. Delete and restore only change the view and the activity
 * result: the "delhistflag" extra in answerIntent tells the caller what to do with its history
 * once this screen closes.
 */
package ru.cyterix.alarmonoff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Log tag shared by the lifecycle logging methods below.
     */
    private static final String TAG = ">>> HIST >>>";

    SharedPreferences settings; // поле для (своих) настроек
    TextView historyText;
    String tmp_line;
    /**
     * True while the history is marked for deletion; the delete and restore menu items each check
     * it, so neither can be applied twice in a row.
     */
    boolean deleteHistoryFlag;
    /**
     * One intent reused for every result; each putExtra overwrites the same "delhistflag" key, so
     * the caller sees only the last choice.
     */
    Intent answerIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Присваиваем SharedPreferences полю класса (свои) настройки
        settings = getSharedPreferences("savedData", Context.MODE_PRIVATE);
        // Считываем настройку темы из своих настроек
        int curTheme = settings.getInt("svCurTheme", R.style.AppTheme);
        // The theme must be set before super.onCreate and setContentView, or the layout is
        // inflated with the default theme.
        setTheme(curTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        historyText = findViewById(R.id.historyText);

        // Получаем информацию, отправленную вызывающей деятельностью
        Bundle extras = getIntent().getExtras();
        // With no extras at all, an empty string makes both menu items report that there is
        // nothing to change.
        if (extras != null) {tmp_line = extras.getString("hist");} else {tmp_line = "";}

        // Отображаем значение переменной
        historyText.setText(Html.fromHtml(tmp_line));

        // Переместить прокрутчик в самое низ
        final ScrollView scrollview = findViewById(R.id.activity_history);
        // Posting defers the scroll until the text has been laid out; scrolling at once would find
        // no content height yet.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Настройка результата этой деятельности по умолчанию:
        // отменено. Если пользователь завершит эту деятельность с помощью onBackPressed ()
        // вызывающая деятельность узнает, что в настройках
        // её не изменял
        deleteHistoryFlag = false;
        // Leaving with Back and no menu action returns RESULT_CANCELED, so the caller keeps its
        // history.
        setResult(RESULT_CANCELED);
    }

    // иллюстрации работы жизненного цикла
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //Если переменная tmp_line пустая, или история уже удалена, то просто сообщить
        if (id == R.id.action_deleteHistory) {
            if (tmp_line.isEmpty() | deleteHistoryFlag) {
                Toast.makeText(getApplicationContext(), getString(R.string.neverToDelete), Toast.LENGTH_LONG).show();
            } else {
                deleteHistoryFlag = true;
                // For example, delete then restore leaves RESULT_OK with delhistflag false, so the
                // caller keeps the history.
                setResult(RESULT_OK, answerIntent.putExtra("delhistflag", deleteHistoryFlag));
                historyText.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.readyToDelete), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        //Если переменная tmp_line пустая, или история не удалена, то сказать об этом
        if (id == R.id.action_restoreHistory) {
            if (tmp_line.isEmpty() | !deleteHistoryFlag) {
                Toast.makeText(getApplicationContext(), getString(R.string.neverToRestore), Toast.LENGTH_LONG).show();
            } else {
                deleteHistoryFlag = false;
                setResult(RESULT_OK, answerIntent.putExtra("delhistflag", deleteHistoryFlag));
                // tmp_line is never cleared, so the original text can be shown again after a
                // delete.
                historyText.setText(Html.fromHtml(tmp_line));
                Toast.makeText(getApplicationContext(), getString(R.string.readyToRestore), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

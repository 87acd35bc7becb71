package ru.cyterix.alarmonoff;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app version, the device's API level, device, manufacturer and model, and the
 * READ_CONTACTS status. The menu sends that data by email or opens this app's system settings.
 */
public class AboutActivity extends AppCompatActivity {

    // Идентификаторы разрешений
    private static final String READ_CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;

    SharedPreferences settings; // поле для (своих) настроек

    TextView aboutText, ReadContactsView, aboutDevice0data, aboutDevice1data, aboutDevice3data, aboutDevice5data;
    String contact, subject, message, AOS; // параметры для отправки письма по email на автора

    // Получить версию приложения. Если по каким-то причинам не удалось получить значение поля versionName,
    // тогда код выдаст имя версии, заданное вручную в ресурсе "appVersionName"
    public String getAppVersion(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            // Falls back to the hand-set "appVersionName" resource if the package lookup fails, so
            // the label is never left without a version.
            return getString(R.string.appVersionText) + " " + pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.appVersionText) + " " + getString(R.string.appVersionName);
        }
    }

    private void viewPermission() {
        // Проверяем разрешение для чтения из Контактов
        int permissionStatus = ActivityCompat.checkSelfPermission(this, READ_CONTACTS_PERMISSION);

        // Green means granted and yellow means not granted. This is rechecked on every resume, not
        // only on create.
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // Разрешение на чтение контактов предоставлено
            ReadContactsView.setTextColor(getResources().getColor(R.color.text_color_green));
            ReadContactsView.setText(getString(R.string.permissionIsGranted));
        } else {
            // Разрешение на чтение контактов не предоставлено
            ReadContactsView.setTextColor(getResources().getColor(R.color.text_color_yellow));
            ReadContactsView.setText(getString(R.string.permissionIsNotAllowed));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Присваиваем SharedPreferences полю класса (свои) настройки
        settings = getSharedPreferences("savedData", Context.MODE_PRIVATE);
        // Считываем настройку темы из своих настроек
        int curTheme = settings.getInt("svCurTheme", R.style.AppTheme);
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme. If "svCurTheme" was never saved, AppTheme is used.
        setTheme(curTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        aboutText = findViewById(R.id.aboutText);
        ReadContactsView = findViewById(R.id.ReadContactsView2);

        aboutDevice0data = findViewById(R.id.aboutDevice0data);
        aboutDevice1data = findViewById(R.id.aboutDevice1data);
        aboutDevice3data = findViewById(R.id.aboutDevice3data);
        aboutDevice5data = findViewById(R.id.aboutDevice5data);

        aboutText.setText(getAppVersion(this) + ". " + getString(R.string.aboutText));

        // This is the API level as a decimal string, for example "23". It is shown on screen and
        // also sent in the email body.
        AOS = Integer.toString(Build.VERSION.SDK_INT);

        aboutDevice0data.setTextColor(getResources().getColor(R.color.text_color_blue));
        aboutDevice1data.setTextColor(getResources().getColor(R.color.text_color_blue));
        aboutDevice3data.setTextColor(getResources().getColor(R.color.text_color_blue));
        aboutDevice5data.setTextColor(getResources().getColor(R.color.text_color_blue));

        aboutDevice0data.setText(AOS);
        aboutDevice1data.setText(Build.DEVICE);
        aboutDevice3data.setText(Build.MANUFACTURER);
        aboutDevice5data.setText(Build.MODEL);

        // Сформировали параметры отправки собщения в письме
        contact = getResources().getString(R.string.aboutText2);
        // The subject is also embedded at the top of the message body, so it must be built first.
        subject = getString(R.string.app_name) + ". " + getAppVersion(this) + ".";
        // поясняющий текст письма вместе с информацией об устройстве
        message = getString(R.string.aboutText3) + " " + subject + "\n\n" +
                getString(R.string.aboutDevice0) + " " + AOS + "\n" +
                getString(R.string.aboutDevice1) + " " + Build.DEVICE + "\n" +
                getString(R.string.aboutDevice3) + " " + Build.MANUFACTURER + "\n" +
                getString(R.string.aboutDevice5) + " " + Build.MODEL + "\n\n" +
                getString(R.string.aboutText5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume so the label updates after the user returns from the settings
        // screen opened by action_viewPermissions.
        viewPermission(); // запускаем функцию, задача которой - отрисовать разрешение (или его отсутствие)
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // если нажали на кнопку "отправить сообщение по email"
        if (id == R.id.action_sendEmail) {
            // If no app can handle ACTION_SEND, startActivity throws. The catch shows the
            // "emailLost" toast instead of crashing. The item counts as handled either way.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain"); // устанавливаем тип письма
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact}); // кому отправить
                intent.putExtra(Intent.EXTRA_SUBJECT, subject); // тема письма
                intent.putExtra(Intent.EXTRA_TEXT, message); // само сообщение
                startActivity(intent); // запускаем активити для отправки сообщения
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.emailLost), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        // если нажали на кнопку "посмотреть и изменить разрешения"
        if (id == R.id.action_viewPermissions) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI selects this app's details page, where permissions can be
            // changed.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

package com.example.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reproductor web para los canales WEBVIEW2. Todo llega por los extras: quien lo abre termina su
 * propio proceso, así que no hay DataHolder.
 */
public class Player2 extends AppCompatActivity {

    private WebView webView;

    /**
     * Abre un canal WEBVIEW2 en el reproductor web y termina el proceso actual.
     */
    static void open(Activity from, ChannelItem channelItem) {
        Intent intent = new Intent(from, Player2.class);
        intent.putExtra("webUrl", channelItem.getUrl());
        intent.putExtra("headers2", new Gson().toJson(channelItem.getHeaders2()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        from.startActivity(intent);

        // Termina el proceso actual
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Los enlaces se abren dentro del mismo WebView
        webView.setWebViewClient(new WebViewClient());

        String webUrl = getIntent().getStringExtra("webUrl");
        // headers2 es un objeto JSON {nombre: valor}, o "null" si el canal no tiene
        Map<String, String> headers = new Gson().fromJson(getIntent().getStringExtra("headers2"),
                new TypeToken<Map<String, String>>() {}.getType());

        if (webUrl != null) {
            webView.loadUrl(webUrl, headers);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

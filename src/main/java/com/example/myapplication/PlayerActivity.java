package com.example.myapplication;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerActivity extends AppCompatActivity {
    public void playChannel(ChannelItem channel) {
    }
}

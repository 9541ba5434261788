package com.example.myapplication;

import androidx.appcompat.app.AppCompatActivity;

public class EpisodeItemVertical extends AppCompatActivity {
}

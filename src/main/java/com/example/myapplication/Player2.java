package com.example.myapplication;

import androidx.appcompat.app.AppCompatActivity;

public class Player2 extends AppCompatActivity {
}

package com.example.myapplication;

import androidx.appcompat.app.AppCompatActivity;

public class FullCategoryVertical extends AppCompatActivity {
}

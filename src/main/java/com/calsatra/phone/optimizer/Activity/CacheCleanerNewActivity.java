package com.calsatra.phone.optimizer.Activity;

import android.support.v7.app.AppCompatActivity;

// Issue 6 fills the cache cleaner screen.
public class CacheCleanerNewActivity extends AppCompatActivity {
}

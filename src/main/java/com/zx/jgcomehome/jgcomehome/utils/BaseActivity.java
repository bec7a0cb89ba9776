package com.zx.jgcomehome.jgcomehome.utils;

import android.support.v7.app.AppCompatActivity;

/*
*   项目中各个页面的基类
* */
public class BaseActivity extends AppCompatActivity {
}

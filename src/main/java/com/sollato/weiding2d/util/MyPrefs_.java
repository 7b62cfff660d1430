/*
 * Typed access to the private preferences file MyPrefs, which holds four counters: totalNum,
 * successNum and failNum as ints defaulting to 0, and totalMoney as a float defaulting to 0. Each
 * reader method returns a field wrapper bound to its key. edit() returns an editor whose field
 * methods return that same editor type, so several keys can be set in one chain.
 */
package com.sollato.weiding2d.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class MyPrefs_ extends SharedPreferencesHelper { public MyPrefs_(Context context_) { super(context_.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));}
public IntPrefField totalNum() {return intField("totalNum", 0);}
public IntPrefField successNum() {return intField("successNum", 0);}
public IntPrefField failNum() {return intField("failNum", 0);}
public FloatPrefField totalMoney() {return floatField("totalMoney", 0);}
public MyPrefsEditor_ edit() {return new MyPrefsEditor_(getSharedPreferences());}
/**
 * The constructor is package-private, so code outside this package gets an editor through edit().
 */
public static final class MyPrefsEditor_ extends EditorHelper<MyPrefsEditor_> { MyPrefsEditor_(SharedPreferences sharedPreferences) {super(sharedPreferences);}
public IntPrefEditorField<MyPrefsEditor_> totalNum() {return intField("totalNum");}
public IntPrefEditorField<MyPrefsEditor_> successNum() {return intField("successNum");}
public IntPrefEditorField<MyPrefsEditor_> failNum() {return intField("failNum");}
public FloatPrefEditorField<MyPrefsEditor_> totalMoney() {return floatField("totalMoney");}}}

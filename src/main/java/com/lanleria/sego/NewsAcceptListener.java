/*
 * Accept button for the News screen that stores the acceptance flag in SegoSettings and returns
 * RESULT_OK to the caller.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class NewsAcceptListener
    implements android.view.View.OnClickListener
{

    NewsAcceptListener(News newsParam)
    {
        super();
        news = newsParam;
    }

    @Override
    public final void onClick(View view)
    {
        news.preferences = news.getSharedPreferences("SegoSettings", 0);
        SharedPreferences.Editor editor = news.preferences.edit();
        // PCtoPDAActivity.onCreate skips News once news2.8 reads "1"; mode 0 is MODE_PRIVATE.
        editor.putString("news2.8", "1");
        editor.commit();
        Intent intent = new Intent();
        intent.putExtra("result", 1);
        news.setResult(Activity.RESULT_OK, intent);
        news.finish();
    }

    final News news;
}

/*
 * Turns plain text into a CharSequence in which each web address found by a regular expression
 * becomes a ClickableSpan. A tap opens WebViewActivity with the matched text under the "URL"
 * extra. One shared instance comes from the synchronized getSingleton.
 */
package com.telvorix.lbt.common;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telvorix.lbt.activity.sub.club.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别文字里的网址，变成可点击的链接（在应用内网页打开）
 */
public class ReconUrlMaintain {
    private static ReconUrlMaintain singleton;
    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);

    public static synchronized ReconUrlMaintain getSingleton() {
        if (singleton == null) {
            singleton = new ReconUrlMaintain();
        }
        return singleton;
    }

    public CharSequence recognUrl(String text) {
        SpannableStringBuilderAllVer builder = new SpannableStringBuilderAllVer(text == null ? "" : text);
        Matcher matcher = URL_PATTERN.matcher(builder);
        while (matcher.find()) {
            final String url = matcher.group();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                    intent.putExtra("URL", url);
                    widget.getContext().startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}

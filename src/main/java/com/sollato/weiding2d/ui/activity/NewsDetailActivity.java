/*
 * Shows one article title and body, choosing the source from the "type" extra. "jinbao" shows the
 * briefing text passed in the extras. "weibaodian" fetches the article from the server by the
 * "weiHotId" extra. The body is always rendered as HTML.
 */
package com.sollato.weiding2d.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.NewsModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.ToastUtil;

/**
 * 新闻详情页面: jinbao 显示传入的简报内容, weibaodian 按 id 请求文章
 */

public class NewsDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
        init();
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.news_detail_title);
        tvContent = (TextView) findViewById(R.id.news_detail_content);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the page stays blank, with no title change; an unknown type has the same
        // result.
        if (bundle == null) return;
        String type = bundle.getString("type");
        if ("jinbao".equals(type)) {
            setTitle("今日简报");
            tvTitle.setText("今日简报");
            showContent(bundle.getString("content"));
        } else if ("weibaodian".equals(type)) {
            setTitle("新闻详情");
            getArticle(bundle.getString("weiHotId"));
        }
    }

    /*
    * 获取文章详情
    * */
    private void getArticle(String weiHotId) {
        // The article address is the article path plus "/" and the id; for example, id "12"
        // requests ARTICLE + "/12".
        new BaseRequest(Constants.ARTICLE + "/" + weiHotId, null).get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                NewsModel newsModel = JSON.parseObject(data, NewsModel.class);
                // A reply that parses to null leaves the title and body empty, with no message.
                if (newsModel != null) {
                    tvTitle.setText(newsModel.getTitle());
                    showContent(newsModel.getContent());
                }
            }

            @Override
            public void onResponseFail(int status, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void showContent(String content) {
        // Null content is skipped so Html.fromHtml never receives null; on the jinbao path this
        // happens when the "content" extra is missing.
        if (content != null) {
            tvContent.setText(Html.fromHtml(content));
        }
    }
}

/*
 * Hosts a ComicOverviewFragment and fetches details for one big book whose id arrives as the
 * "bigBookId" intent extra. onCreate adds the fragment and then calls loadClicksInfo, which sends
 * the id as a JSON body through the inherited requestEncryptedPost with request id 103. The reply
 * comes back through onStatUploaded. That method parses the "comicsdetail" array and posts its
 * first entry, re-serialized to JSON, on the default EventBus inside a TopicEntry tagged with
 * ComicOverviewFragment's simple name.
 */
package com.belvitia.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.bean.BigBookBean;
import com.belvitia.blog.ComicOverviewFragment;
import com.belvitia.topic.TopicEntry;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity{

    String bigBookId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Read before loadClicksInfo runs below, since the request body is built from this field.
        bigBookId = getIntent().getStringExtra("bigBookId");
        getSupportFragmentManager().beginTransaction().add(R.id.test_content, new ComicOverviewFragment()).commit();
        loadClicksInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadClicksInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bigbookid", bigBookId);
            requestEncryptedPost("http://api.comics.example/comic_v2/comicsdetail_v2", jsonObject.toString(), true, 103);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFailed(Throwable error, String content, int reqId, String params) {
        super.onRequestFailed(error, content, reqId, params);
    }

    @Override
    protected void onStatUploaded(String content, int reqId) {
        super.onStatUploaded(content, reqId);

        String code = CommonUtils.getJsonValue(content, "code");
        if("200".equals(code))
        {
            String info = CommonUtils.getJsonValue(content, "info");
            String data = CommonUtils.getJsonValue(info, "comicsdetail");
            ArrayList<BigBookBean> bigBookList = new ArrayList<>();
            // The length check treats a bare "[]" (length 2) or shorter text as no data, so an
            // empty array returns here without posting anything.
            if(data != null && data.length() > 2)
            {
                Type listType = new BigBookListTypeToken(this).getType();
                Gson gson = new Gson();
                bigBookList = gson.fromJson(data, listType);
            }else
            {
                return;
            }
            if(bigBookList != null && bigBookList.size() > 0 )
            {
                // Only the first book is forwarded; any further entries in the array are ignored.
                BigBookBean book = bigBookList.get(0);
                if(book != null)
                {
                    EventBus.getDefault().post(new TopicEntry(ComicOverviewFragment.class.getSimpleName(), JsonUtils.toJson(book)));
                }
            }
        }
    }
}

/*
 * Loads every stored recording from the LitePal database and shows each one as a row with its song
 * name and average score. Tapping a row opens the playback screen for that recording. A button
 * counts the records whose avScore is above 4 and shows the count. Both lists are read once in
 * init, so the rows show the database as it was when the screen was created.
 */
package com.example.ottweb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ottweb.R;
import com.example.ottweb.entity.HistorySongDBEntity;
import com.example.ottweb.entity.Mp3RecordDBEntity;
import com.example.ottweb.webapi.UploadApi;

import java.util.List;

import org.litepal.crud.DataSupport;

public class RecoredListActivity extends BaseActivity {
    private ListView mLvRecored;
    /**
     * Every Mp3RecordDBEntity row, loaded once in init; MyAdapter and the item-click handler both
     * index into it by list position, so they must see this same list.
     */
    private List<Mp3RecordDBEntity> mRecordList;
    /**
     * Every HistorySongDBEntity row, loaded in init and read by HisAdapter by position.
     */
    private List<HistorySongDBEntity> mHistoryList;
    private UploadApi mUploadApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recored_list);
        // init runs before the upload helper is created, so nothing inside init may use
        // mUploadApi.
        init();
        mUploadApi = new UploadApi();
        mUploadApi.setActivity(this);
    }

    private void init() {
        mLvRecored = (ListView) findViewById(R.id.lv_recored);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // "4" is passed as the bound argument for the placeholder, so the filter is
                // avScore > 4; for records scoring 3, 5 and 7 this shows "result=2".
                List<Mp3RecordDBEntity> mp3List = DataSupport.where("avScore>?", "4").find(Mp3RecordDBEntity.class);
                ((TextView) findViewById(R.id.txt_result)).setText("result=" + mp3List.size());
            }
        });
        // Both lists are loaded before setAdapter, so getCount sees the full size on the first
        // layout.
        mRecordList = DataSupport.findAll(Mp3RecordDBEntity.class);
        mHistoryList = DataSupport.findAll(HistorySongDBEntity.class);
        mLvRecored.setAdapter(new MyAdapter());
        mLvRecored.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The click position maps directly to an mRecordList index, because row i of
                // MyAdapter renders element i.
                showToast("打开：" + mRecordList.get(position));
                Mp3RecordDBEntity mp3 = mRecordList.get(position);
                Intent intent = new Intent(RecoredListActivity.this, RecordPlayActivity.class);
                // The playback screen receives the record's average score as "total", a fixed song
                // name and the recorded file path.
                intent.putExtra("total", mp3.getAvScore());
                intent.putExtra("SongName", "test");
                intent.putExtra("FilePath", mp3.getFilePath());
                startActivity(intent);
            }
        });

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // If the list was never loaded, the null check yields zero rows.
            return mRecordList != null ? mRecordList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is not reused, so each call builds a new TextView for the row.
            TextView txt = new TextView(getApplicationContext());
            Mp3RecordDBEntity mp3 = mRecordList.get(position);

            // The row text is "name:score"; for example, song "Moon" with score 8 shows "Moon:8".
            txt.setText(mp3.getSongName() + ":" + mp3.getAvScore());
            return txt;
        }

    }
    class HisAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHistoryList != null ? mHistoryList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt = new TextView(getApplicationContext());
            HistorySongDBEntity his = mHistoryList.get(position);
            // The row text is the song name and the play time joined by a colon.
            txt.setText(his.getSongName() + ":" + his.getPlayTime());
            return txt;
        }

    }

}

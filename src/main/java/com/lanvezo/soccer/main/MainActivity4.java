/*
 * Shows a league standings table downloaded as XML and lets the user open a search for a tapped
 * team. onCreate fills a static table of team nicknames, wires the adapter to scoreList and starts
 * a "load" task under a progress dialog. asyncTaskWorking issues the HTTP request. parseStream is
 * the WebTool listener callback, and the listener is registered only while this activity is
 * resumed; it fills the staging list tempScoreList. asyncTaskComplete then copies the staging list
 * into scoreList on the UI thread, or shows a network error toast when nothing was parsed.
 */
package com.lanvezo.soccer.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.data.TeamScore;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.CustomListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MainActivity4 extends BaseActivity implements CustomListView.CustomListViewListener, WebTool.WebToolListener {

    private String TAG = "MainActivity4";

    private WebTool webTool;
    private CustomListView listView;
    private ListAdapter listAdapter;
    /**
     * Backing list for ListAdapter; it is replaced only inside the runOnUiThread block in
     * asyncTaskComplete, followed by notifyDataSetChanged.
     */
    private List<TeamScore> scoreList = null;
    /**
     * Staging list written by parseStream; null means no stream or a parse failure, and an empty
     * list means no team rows were parsed.
     */
    private List<TeamScore> tempScoreList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view4);

        // The map is static, so every onCreate repeats these puts; the keys are the same, so it
        // keeps its 20 entries. Each value is a space-separated set of nicknames that gets
        // appended to the search keywords.
        teamNicNameRef.put("曼彻斯特联", "曼联 红魔");
        teamNicNameRef.put("埃弗顿", "太妃糖");
        teamNicNameRef.put("斯托克城", "斯托克 陶工");
        teamNicNameRef.put("利物浦", "红军");
        teamNicNameRef.put("南安普顿", "安普顿 圣徒");
        teamNicNameRef.put("西汉姆联", "西汉姆 铁锤");
        teamNicNameRef.put("阿森纳", "兵工厂 枪手");
        teamNicNameRef.put("水晶宫", "老鹰");
        teamNicNameRef.put("西布朗维奇", "西布朗 灯笼裤");
        teamNicNameRef.put("纽卡斯尔", "纽卡 喜鹊");
        teamNicNameRef.put("曼彻斯特城", "曼城 蓝月亮");
        teamNicNameRef.put("诺维奇", "金丝雀");
        teamNicNameRef.put("富勒姆", "农夫");
        teamNicNameRef.put("桑德兰", "黑猫");
        teamNicNameRef.put("托特纳姆", "热刺");
        teamNicNameRef.put("阿斯顿维拉", "维拉 维拉人");
        teamNicNameRef.put("切尔西", "蓝军");
        teamNicNameRef.put("斯旺西城", "斯旺西");
        teamNicNameRef.put("赫尔城", "老虎");
        teamNicNameRef.put("加的夫城", "蓝鸟");

        webTool = WebTool.getInstance();
        scoreList = new ArrayList<TeamScore>();
        listAdapter = new ListAdapter();
        listView = (CustomListView)this.findViewById(R.id.listview);
        listView.setAdapter(listAdapter);
        listView.setListener(this);
        // A transparent selector keeps the press highlight from hiding the per-row background
        // colors set in getView.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of scoreList indices, so position 1 maps to
                // scoreList index 0, the first team.
                String teamName = scoreList.get(position -1).teamName;
                StatService.onEvent(MainActivity4.this, "TeamClick", teamName, 1);
                Intent intent = new Intent(MainActivity4.this, SearchActivity.class);
                // A mapped team is searched as its name, a space, then its nicknames; an unmapped
                // name is sent alone.
                intent.putExtra("keywords", teamNicNameRef.get(teamName) == null ? teamName : teamName + " " + teamNicNameRef.get(teamName));
                intent.putExtra("title", teamName);
                startActivity(intent);
            }
        });

        // The progress dialog shown here is removed at the start of asyncTaskComplete, whether the
        // load succeeds or fails.
        runAsyncTask("load");
        showProgressDlg();
    }

    @Override
    public void onResume() {
        super.onResume();

        // WebTool is a shared instance, so this activity attaches itself as the listener only
        // while resumed and detaches on pause.
        webTool.setListener(this);
    }

    @Override
    public void onPause(){
        super.onPause();

        webTool.setListener(null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        scoreList.clear();
        if(tempScoreList != null) tempScoreList.clear();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returns false for every key so none is consumed here; back-key handling is left to the
        // hosting tab activity's exit prompt.
        return false;
    }

    @Override
    public void asyncTaskBegin(){

    }

    @Override
    public String asyncTaskWorking(String... params) {
        // params[0] is "load" or "reload"; any other value skips the request but is still returned
        // unchanged.
        String state = params[0];
        if(state.equalsIgnoreCase("load") || state.equalsIgnoreCase("reload")){
            // asyncTaskComplete reads tempScoreList after this returns, so the table is shown only
            // if parseStream has filled it by then.
            webTool.getStreamFromHttp("http://scores.example/optainfo?name=season_table");
        }
        return state;
    }

    @Override
    public void asyncTaskComplete(String result) {
        removeProgressDlg();
        // Only results of "load" or "reload" are acted on; a null or empty result leaves the list
        // untouched apart from the dialog removal.
        if(result != null && result.length() > 0 && ("load".equals(result) || "reload".equals(result)) ){
            // The pull-to-refresh state is ended before the branch, so it resets on both success
            // and failure.
            listView.doneRefresh();
            // Both a null list and a response with zero team rows fall through to the network
            // error toast.
            if(tempScoreList != null && tempScoreList.size() != 0){
                // Copying into scoreList and then emptying the staging list drops the previous
                // table's rows, so notifyDataSetChanged sees only the new standings.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        scoreList.clear();
                        if(tempScoreList != null) scoreList.addAll(tempScoreList);
                        tempScoreList.clear();
                        listView.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
            else{
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void parseStream(InputStream rcvStream, int nRspCode) {
        // With no stream the staging list is nulled, which asyncTaskComplete reports as a network
        // error.
        if(rcvStream == null){
            tempScoreList = null;
            return;
        }

        // Holds the team being built between its start tag and its end tag.
        TeamScore score = null;
        try{
            XmlPullParser xmlParse = Xml.newPullParser();
            xmlParse.setInput(rcvStream, "utf-8");
            int nEvent = xmlParse.getEventType();
            // A fresh list is made for each response, so rows from an earlier parse never mix in.
            tempScoreList = new ArrayList<TeamScore>();

            while(XmlPullParser.END_DOCUMENT != nEvent){
                switch(nEvent){
                    case XmlPullParser.START_TAG:
                        // All fields come from attributes with an empty namespace; a missing
                        // attribute yields null per XmlPullParser.
                        if(xmlParse.getName().equalsIgnoreCase("team")){
                            score = new TeamScore();
                            score.position =  xmlParse.getAttributeValue("", "position");
                            score.scoreDraw =  xmlParse.getAttributeValue("", "scoreDraw");
                            score.scoreIn =  xmlParse.getAttributeValue("", "scoreIn");
                            score.scoreLose =  xmlParse.getAttributeValue("", "scoreLose");
                            score.scoreNum =  xmlParse.getAttributeValue("", "scoreNum");
                            score.scoreOut =  xmlParse.getAttributeValue("", "scoreOut");
                            score.scoreTotal =  xmlParse.getAttributeValue("", "scoreTotal");
                            score.scoreWin =  xmlParse.getAttributeValue("", "scoreWin");
                            score.teamId =  xmlParse.getAttributeValue("", "teamId");
                            score.teamName =  xmlParse.getAttributeValue("", "teamName");
                            score.totalMatch =  xmlParse.getAttributeValue("", "totalMatch");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A team is kept at its end tag only when its position attribute is
                        // non-empty, so rows with a blank position are skipped.
                        if(xmlParse.getName().equalsIgnoreCase("team") && score.position.length() > 0){
                            tempScoreList.add(score);
                        }
                        break;
                    default:
                        break;
                }
                nEvent = xmlParse.next();
            }
        }
        catch(Exception e){
            // Any exception discards the whole partial list rather than showing a truncated table.
            tempScoreList = null;
        }
    }

    @Override
    public boolean onRefreshOrMore(CustomListView dynamicListView, boolean isRefresh) {
        // A pull-down refresh reruns the request as "reload", which takes the same completion path
        // as the first load.
        if(isRefresh) {
            runAsyncTask("reload");
        }
        return false;
    }

    @Override
    public boolean canLoadMore() {
        // Load-more is disabled because the whole table arrives in one response.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return scoreList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed index rather than the TeamScore; callers use scoreList directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;

            // Recycled rows reuse the ViewHolder stored in the view's tag, so the findViewById
            // lookups happen only once per inflated row.
            if(convertView == null){
                LayoutInflater layoutInflater = getLayoutInflater();
                view = layoutInflater.inflate(R.layout.scorelist_item, null);

                vh = new ViewHolder();
                vh.bg = view.findViewById(R.id.scorelist_bg);
                vh.order = (TextView)view.findViewById(R.id.scorelist_order);
                vh.name = (TextView)view.findViewById(R.id.scorelist_team);
                vh.score = (TextView)view.findViewById(R.id.scorelist_score);
                vh.total = (TextView)view.findViewById(R.id.scorelist_total);
                vh.win = (TextView)view.findViewById(R.id.scorelist_win);
                vh.draw = (TextView)view.findViewById(R.id.scorelist_draw);
                vh.lose = (TextView)view.findViewById(R.id.scorelist_lose);
                vh.in = (TextView)view.findViewById(R.id.scorelist_in);
                vh.out = (TextView)view.findViewById(R.id.scorelist_out);
                vh.num = (TextView)view.findViewById(R.id.scorelist_num);

                view.setTag(vh);
            }
            else{
                view = convertView;
                vh = (ViewHolder)view.getTag();
            }
            TeamScore m = scoreList.get(position);
            vh.order.setText(m.position);
            vh.name.setText(m.teamName);
            vh.score.setText(m.scoreTotal);
            vh.total.setText(m.totalMatch);
            vh.win.setText(m.scoreWin);
            vh.draw.setText(m.scoreDraw);
            vh.lose.setText(m.scoreLose);
            vh.in.setText(m.scoreIn);
            vh.out.setText(m.scoreOut);
            vh.num.setText(m.scoreNum);

            // Colors depend on the list index, not the position attribute: with 20 rows, indices
            // 0–3 get text1, indices 17–19 get text2, and the rest are white.
            if(position < 4){
                vh.bg.setBackgroundColor(MainActivity4.this.getResources().getColor(R.color.manview4_text1));
            }
            else if(position > 16){
                vh.bg.setBackgroundColor(MainActivity4.this.getResources().getColor(R.color.manview4_text2));
            }
            else{
                vh.bg.setBackgroundColor(MainActivity4.this.getResources().getColor(R.color.white));
            }

            return view;
        }
    }

    /**
     * Caches the row's views; setTextColor applies one color to all ten text fields but leaves bg
     * untouched.
     */
    private class ViewHolder{
        public View bg;
        public TextView order;
        public TextView name;
        public TextView score;
        public TextView total;
        public TextView win;
        public TextView draw;
        public TextView lose;
        public TextView in;
        public TextView out;
        public TextView num;

        public void setTextColor(int color){
            order.setTextColor(color);
            name.setTextColor(color);
            score.setTextColor(color);
            total.setTextColor(color);
            win.setTextColor(color);
            draw.setTextColor(color);
            lose.setTextColor(color);
            in.setTextColor(color);
            out.setTextColor(color);
            num.setTextColor(color);
        }
    }

    /**
     * Shared by all instances and outliving any one activity; keys must match the teamName
     * attribute exactly for nicknames to be added.
     */
    private static Map<String, String> teamNicNameRef = new HashMap<String, String>();
}

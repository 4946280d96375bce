/*
 * Shows the tab of mi_list rows whose type is '1' or '3', after first syncing that table with the
 * server. onCreate asks UmengUpdateAgent to check for an app update, wires the list and tabs, and
 * starts a worker thread that pulls new records, refreshes vote counts and deletes the ids
 * DeleteData returns for "bq". Only then does it post message 100, so add() runs on the UI thread
 * after the sync. A second thread prunes old cached GIF files at the same time. Paging, the
 * handler messages and the back key follow the same scheme as MainActivity.
 */
package com.dralevo.nh;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NhActivity extends Activity {
	TextView btn_ask_txt;
	RelativeLayout btn_ask;
	TextView btn_jh_txt;
	RelativeLayout btn_jh;
	TextView btn_all_txt;
	RelativeLayout btn_all;
	TextView btn_dz_txt;
	RelativeLayout btn_dz;
	
	/**
	 * Every row loaded so far; its size sets the next limit in add() and the whole list is handed
	 * to the adapter on message 200.
	 */
	private List<HashMap<String,String>>rows = new ArrayList<HashMap<String,String>>();
	private ListView listView;
	private PinlunListAdapter adapter;
	private MyHandler myhandler;
	View loading;
	private RelativeLayout share_ly;
	private TextView title;
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    UmengUpdateAgent.update(this);
	    listView = (ListView) this.findViewById(R.id.main_pinlun_list);
	    share_ly = (RelativeLayout)this.findViewById(R.id.share_ly);
	    adapter = new PinlunListAdapter(this,listView, new ShareService(share_ly, this));
	    listView.setAdapter(adapter);
	    listView.setOnScrollListener(onScrollListener);
	    loading = findViewById(R.id.main_loading);
	    
	    title = (TextView)this.findViewById(R.id.main_id_txt);
	    title.setText("内涵图片");
	    
	   
	    btn_all = (RelativeLayout)this.findViewById(R.id.main_pinlun_all);
	    btn_all_txt = (TextView)this.findViewById(R.id.main_pinlun_all_txt);
	    
	 
	    
	    btn_jh = (RelativeLayout)this.findViewById(R.id.main_pinlun_jh);
	    btn_jh_txt = (TextView)this.findViewById(R.id.main_pinlun_jh_txt);
	    
	    // The jh tab is this screen's own, so it is the one drawn pressed in red.
	    btn_jh_txt.setTextColor(Color.RED);
	    
	    btn_jh.setBackgroundResource(R.drawable.main_tab_press);
	    
	    btn_ask = (RelativeLayout)this.findViewById(R.id.main_pinlun_ask);
	    btn_ask_txt = (TextView)this.findViewById(R.id.main_pinlun_ask_txt);
	    
	    btn_dz = (RelativeLayout)this.findViewById(R.id.main_pinlun_dz);
	    btn_dz_txt = (TextView)this.findViewById(R.id.main_pinlun_dz_txt);
	   
		// Unlike MainActivity's tabs, these listeners start the target without finishing this
		// activity, so it stays on the back stack underneath.
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NhActivity.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
		btn_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NhActivity.this,ScActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
		
		btn_dz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NhActivity.this,DzActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
	    
	    // The handler must exist before the worker thread starts, because the thread posts message
	    // 100 to it.
	    myhandler = new MyHandler();
	    // The spinner shows for the whole sync; add() shows it again and message 200 hides it.
	    loading.setVisibility(View.VISIBLE);
	    Thread t = new Thread(){
	    	@Override
	    	public void run() {
	    		PinlunFind pf = new PinlunFind();
	    		// fresh adds records fetched for the highest cached id, then freshs rewrites ding
	    		// and cai counts; both catch their own network and parse errors, so the thread
	    		// still reaches the delete step.
	    		pf.fresh(NhActivity.this);// 增加
	    		pf.freshs(NhActivity.this);// 更新
	    		ArrayList<String> lss = new DeleteData().getData("bq");
	    		// Each id is quoted by sqlEscapeString and compared as a literal; an empty list
	    		// deletes nothing.
	    		for(String id:lss){
	    			String ssql = "delete from mi_list where id="+DatabaseUtils.sqlEscapeString(String.valueOf(id));
	    			new DBManager_list(NhActivity.this).exesql(ssql);
	    		}
	    		Message msg = new Message();
				msg.what = 100;
				// Sending from this worker thread queues message 100 on the UI thread, where add()
				// runs the query and touches views.
				myhandler.sendMessageDelayed(msg, 50);
	    	}
	    };
	    t.start();
	    // Cache pruning sends no message, so the list may appear before or after it finishes.
	    new Thread(){
	    	@Override
	    	public void run() {
	    		new PinlunFind().clearFile(NhActivity.this);
	    	}
	    }.start();
	  }
	 
	 private void add(){
		 	loading.setVisibility(View.VISIBLE);
			// Same paging as MainActivity: 0 rows asks for 10, 23 rows asks for 30.
			int p = rows.size()/10+1;
	    	int lm = p*10;
	    	String sql = "select * from mi_list where  type='1' or type='3' order by id desc  limit "+lm;
			rows=new DBManager_list(this).query_list(sql);
			Message msg = new Message();
			msg.what = 200;
			myhandler.sendMessageDelayed(msg, 200);
			
	    }
	 class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 100:
					add();
					break;
				case 200:
					loading.setVisibility(View.GONE);
					adapter.addBooks(rows);
					adapter.notifyDataSetChanged();
					break;
				}
			 }
		}
	 AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The next page loads only when scrolling stops with the last item visible.
					if( ( view.getLastVisiblePosition() ) == view.getCount()-1 ){
						add();
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		};
		/**
		 * 分享展开的时候的back事件处理
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// While the share panel is open, back only closes it; otherwise it finishes the
				// activity with the zoom animation and returns true.
				if(share_ly.getVisibility() == View.VISIBLE){
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
					share_ly.startAnimation(animation);
					share_ly.setVisibility(View.GONE);
					return false;
				}else{
					finish();
					overridePendingTransition(R.anim.zoom_in_none,
							R.anim.zoom_out);
					return true;
				}


			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
}

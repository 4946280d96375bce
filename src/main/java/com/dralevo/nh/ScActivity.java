/*
 * Lists saved items from the mi_soucang table as one of four tab screens. onCreate wires the list
 * to a PinlunListAdapter, marks the ask tab as current and posts message 100. MyHandler then runs
 * add(), which queries the table and posts message 200 to hand the rows to the adapter. The edit
 * button works on the same rows list, and the back key shares the share panel with ShareService.
 */
package com.dralevo.nh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScActivity extends Activity {
	private PinlunListAdapter adapter;
	RelativeLayout btn_all,btn_ask,btn_dz,btn_jh;
	 TextView btn_all_txt,btn_ask_txt,btn_dz_txt,btn_jh_txt;
	private ListView listView;
	View loading;
	private RelativeLayout share_ly;
	private MyHandler myhandler;
	 private TextView title;
	 /**
	  * Maps shown by the adapter; the edit toggle changes them in place and add() swaps in a new
	  * list.
	  */
	 private List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>(); 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView =(ListView)findViewById(R.id.main_pinlun_list);
		share_ly = (RelativeLayout)findViewById(R.id.share_ly);
		adapter = new PinlunListAdapter(ScActivity.this, listView, new ShareService(share_ly, ScActivity.this));
		listView.setAdapter(adapter);
		loading =findViewById(R.id.main_loading);
	    title =(TextView) findViewById(R.id.main_id_txt);
		title.setText("我的收藏");
	    btn_all=(RelativeLayout)findViewById(R.id.main_pinlun_all);
	    
	    btn_all_txt=(TextView)findViewById(R.id.main_pinlun_all_txt);
		 btn_jh=(RelativeLayout)findViewById(R.id.main_pinlun_jh);
		 btn_jh_txt=(TextView)findViewById(R.id.main_pinlun_jh_txt);
		 btn_ask=(RelativeLayout)findViewById(R.id.main_pinlun_ask);
		 btn_ask_txt=(TextView)findViewById(R.id.main_pinlun_ask_txt);
		 // The ask tab is drawn as selected and gets no click listener, so tapping it keeps the
		 // user on this screen.
		 btn_ask_txt.setTextColor(Color.RED);
		 btn_ask.setBackgroundResource(R.drawable.main_tab_press);
		btn_dz=(RelativeLayout)findViewById(R.id.main_pinlun_dz);
		btn_dz_txt=(TextView) findViewById(R.id.main_pinlun_dz_txt);
		// Each other tab starts its screen and finishes this one, so tabs replace each other
		// rather than stack.
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent intent =new Intent(ScActivity.this,MainActivity.class);
	         startActivity(intent);  
	         finish();
        overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
			}
		});
		btn_jh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent intent =new Intent(ScActivity.this,NhActivity.class);
	         startActivity(intent);  
	         finish();
        overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
			}
		});

		btn_dz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent intent =new Intent(ScActivity.this,DzActivity.class);
	         startActivity(intent);  
	         finish();
         overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
			}
		});
		myhandler = new MyHandler();
		// Posted rather than called, so loading runs on the main thread after onCreate returns.
		Message msg = new Message();
		msg.what = 100;
		myhandler.sendMessage(msg);
		View ed = findViewById(R.id.pinlun_ed);
		ed.setVisibility(View.VISIBLE);
		ed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// flag 0 means view mode. Example with two rows: the first tap sets both ed to 1
				// and flag to 1, and the second sets both back to 0 and flag to 0.
				if(flag==0){
					for (HashMap<String, String> mp : rows) {
						mp.put("ed", "1");
					}
					
					adapter.addBooks(rows);
					adapter.notifyDataSetChanged();
					flag=1;
				}
				else{
					
					for (HashMap<String, String> mp : rows) {
						mp.put("ed", "0");
					}
					flag=0;
					adapter.addBooks(rows);
					adapter.notifyDataSetChanged();
				}
				
			}
		});

	
	}
	/**
	 * Edit toggle state, 0 or 1; add() does not reset it.
	 */
	private int flag=0;
     private void add(){
    	 // The spinner stays up until message 200 hides it.
    	 loading.setVisibility(View.VISIBLE);
    		final String sql ="select * from mi_soucang " +
    				" order by id desc ";
    		DBManager_soucang dbm =new DBManager_soucang(ScActivity.this);
    		// Replaces rows with a new list, newest id first. Edit flags set on earlier maps do not
    		// carry over.
    		rows = dbm.query_list(sql);
		 Message msg = new Message();
		 msg.what = 200;
		 // The query above blocks the main thread, so this 200 ms delay is when the spinner can be
		 // drawn.
		 myhandler.sendMessageDelayed(msg, 200);
     } 

     
     /**
      * Built in onCreate, so it uses the main looper and both messages run on the UI thread.
      */
     class MyHandler extends Handler{
			public void handleMessage(Message msg){
	 			switch (msg.what){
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
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    boolean tag=false;
			// Only the first back event counts; key repeats and other keys go to super. With the
			// share panel open, back only closes it; otherwise the screen finishes with a zoom
			// transition.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(share_ly.getVisibility()==View.VISIBLE){
				    Animation animation = AnimationUtils.loadAnimation(ScActivity.this, R.anim.zoom_out);
					share_ly.startAnimation(animation);
					share_ly.setVisibility(View.GONE);
					tag=false;
				}
				else{
					this.finish();
					this.overridePendingTransition(R.anim.zoom_in_none,R.anim.zoom_out);
					tag=true;
				}
			}
			else{
				tag= super.onKeyDown(keyCode, event);
				}
			return tag;
		}
	
}

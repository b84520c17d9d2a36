/*
 * Shows the service agreement screen. It sets the title, reads the bundled asset service.txt in
 * one pass, decodes the bytes as GB2312 and puts the text into service_text. The back button
 * returns through the activity's back handling.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.font.Icon;

import java.io.IOException;
import java.io.InputStream;

public class ServiceAgreeFragment extends BaseFragment{
	private TextView back;
	private TextView title;
	 public static String TAG = ServiceAgreeFragment.class.getSimpleName();
	 
	 public ServiceAgreeFragment() {
     }

	 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
     	
		View root = inflater.inflate(R.layout.fragment_serviceagree, container, false);
		initView( root );
		return root;
		
	 }
		 
	private void initView(View root){
		back = (TextView) root.findViewById(R.id.title_back);
		title = (TextView) root.findViewById(R.id.title_text);
		Icon.applyTypeface(back);
		title.setText("服务协议及隐私条款");
		
		InputStream is;
		try {
			is = getActivity().getAssets().open("service.txt");
        // The buffer is sized from available() and filled by a single read call.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        // The asset's bytes must be GB2312-encoded, or the characters will not decode correctly.
        String agreement = new String(buffer,"GB2312");
        TextView text = (TextView) root.findViewById(R.id.service_text);
         text.setText(agreement);
    
    } catch (IOException e) {
      
        // On failure the stack trace is printed and service_text keeps its layout default.
        e.printStackTrace();
    }
	
		// The back listener is set outside the try, so it works even when the agreement fails to
		// load.
		back.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}
}

/*
 * Hosts one fragment in a single holder, chosen by the "type" extra (default 1): 1 is the shop
 * detail for the "shopid" from the "datas" bundle, 2 is CartFragment, 3 is MyCenterFragment1 and 4
 * is CartShopFragment. showFragment clears the back stack and then replaces the holder, but skips
 * the replace when a fragment of the wanted class is already shown.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

public class TaoBaoPYActivity extends BasePageIndicatorActivity{
	public final String TAG=TaoBaoPYActivity.class.getSimpleName();

	private int type=1;
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_holder);
		type = getIntent().getIntExtra("type", 1);
		// Type 1 reads "shopid" from this bundle, so any caller choosing type 1 must supply it.
		extras=getIntent().getBundleExtra("datas");
		
		showFragment(type);
		
	}
	
	public void showFragment(int itemId) {
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		// With a null name and POP_BACK_STACK_INCLUSIVE the whole back stack is cleared before the
		// replace.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		 
		// An id outside 1 to 4 leaves the current fragment in place; the back stack has still been
		// cleared.
		switch (itemId) {
		 case 1:
			if (current instanceof ShopDetailFragment) {
				break;
			} 
			ShopDetailFragment shopFragment = ShopDetailFragment.newInstance(extras.getInt("shopid"));
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, shopFragment).commit();
			break;
		 case 2:
			if (current instanceof CartFragment) {
				break;
			} 
			CartFragment cartFragment = new CartFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, cartFragment).commit();
			break;
		 case 3:
			if (current instanceof MyCenterFragment1) {
				break;
			} 
			MyCenterFragment1 myCenterFragment = new MyCenterFragment1();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, myCenterFragment).commit();
			break;
		 case 4:
			if (current instanceof CartShopFragment) {
				break;
			} 
			CartShopFragment cartShopFragment = new CartShopFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, cartShopFragment).commit();
			break;
		 }
		}
	
}

/*
 * Displays a fixed legal disclaimer on a screen with a toolbar. onCreate installs the layout's
 * Toolbar as the support action bar, builds the text as one HTML string of paragraphs and renders
 * it with Html.fromHtml, so each p element shows as its own paragraph in a single TextView. The
 * screen reads no extras and makes no network calls.
 */
package in.solvalor.kfamily.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import in.solvalor.kfamily.R;

public class Disclaimer extends ActionBarActivity{
	
	/**
	 * Toolbar from the layout that stands in as the action bar for this screen.
	 */
	private Toolbar mToolbar;
	TextView tvDisclaimer;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle saveInstance)
    {
        super.onCreate(saveInstance);
        setContentView(R.layout.disclaimer);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar on the next line depends on this call having installed the toolbar
        // as the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvDisclaimer = (TextView)findViewById(R.id.tvDisclaimer);
        
        // The whole text is one concatenated HTML string; when editing, each paragraph needs its
        // opening and closing p tags so that fromHtml keeps the paragraph breaks.
        String sDetails = "<p>K Family SmartBuy is a platform only for display of offers extended by Merchants to K Family's Customers. </p>" +
        		"<p>K Family is hosting the SmartBuy platform purely for the convenience of its Customers to display the offers extended by Merchants to K Family Customers. </p>" +
        		"<p>The Products/Services are being offered solely by the Merchants and K Family is not selling/rendering any of these Products/Services. </p>" +
        		"<p>K Family is not undertaking the business of on-line retail trading or shopping by hosting the SmartBuy platform. K Family will not earn any commission or any other fee upon its Customers viewing the offers made available by Merchants or purchasing/ availing of a Product/Service offered by Merchants, except the customary considerations for use of credit card/debit Cards/net banking facility.</p>"+
		"<p>The Customer is free to purchase/avail them from any other stores/online platforms and by using any other payment mechanism. K Family is merely facilitating the payment to its Customers by providing the Payment Gateway Services. By hosting the SmartBuy platform, K Family is neither guaranteeing nor giving any warranty nor making any representation with respect to the offers made by Merchants.</p>" +
		"<p>K Family is neither endorsing the Merchants or any Product/Service nor is it responsible for sale/quality/features of the Products/ Services under the offer. Any information on the K Family/SmartBuy website (or the section thereof to which you will be directed) whether about the Merchant or the Products/Services being offered have not been verified by K Family. K Family shall not be liable or responsible for any such information. K Family will not bear any obligation or liability if a Customer purchases/avails of a Product/Service under an offer. If you choose to avail of the purchase/avail of a Product/Service, K Family will neither be a party to nor in any manner concerned with such purchase/availment nor be liable or responsible for any act or omission of the Merchant or the Customer. </p>" +
        "<p>All Product/Service related queries/complaints will be addressed by the respective Merchant only.</p>";
        
        // fromHtml turns the markup into styled text, so the TextView shows paragraphs rather than
        // raw tags.
        tvDisclaimer.setText(Html.fromHtml(sDetails));
        
    }

}

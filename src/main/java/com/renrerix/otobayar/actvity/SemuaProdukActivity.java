/*
 * Shows the full list of payment and top-up products and sends the user to the screen for
 * whichever tile is tapped. onCreate first inflates the layout. It then lets ButterKnife fill the
 * twenty-two annotated view fields (the toolbar and twenty-one LinearLayout tiles) through
 * SemuaProdukActivity_ViewBinding, sets up the toolbar with a white back arrow, and attaches one
 * click listener per tile. Each listener only starts another activity, passing no data and
 * expecting no result. onOptionsItemSelected handles the toolbar's back arrow.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;

public class SemuaProdukActivity extends AppCompatActivity {

    /**
     * The fields are public, not private, because the binding class in the same package writes
     * them directly. They stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Each klik field is a tappable tile in activity_semua_produk. The binding class requires
     * every one of these ids to exist in that layout, so dropping a tile from the layout means
     * dropping its field and listener as well.
     */
    @BindView(R.id.klikPulsa)
    public LinearLayout klikPulsa;
    @BindView(R.id.klikPaketData)
    public LinearLayout klikPaketData;
    @BindView(R.id.klikTelpSMS)
    public LinearLayout klikTelpSMS;
    @BindView(R.id.klikVoucher)
    public LinearLayout klikVoucher;
    @BindView(R.id.klikEmoney)
    public LinearLayout klikEmoney;
    @BindView(R.id.klikEwallet)
    public LinearLayout klikEwallet;
    @BindView(R.id.klikTokenPLN)
    public LinearLayout klikTokenPLN;
    @BindView(R.id.klikPLNPostpaid)
    public LinearLayout klikPLNPostpaid;
    @BindView(R.id.klikBPJS)
    public LinearLayout klikBPJS;
    @BindView(R.id.klikTelkom)
    public LinearLayout klikTelkom;
    @BindView(R.id.klikWifiid)
    public LinearLayout klikWifiid;
    @BindView(R.id.klikPDAM)
    public LinearLayout klikPDAM;
    @BindView(R.id.klikTVKabel)
    public LinearLayout klikTVKabel;
    @BindView(R.id.klikGasPGN)
    public LinearLayout klikGasPGN;
    @BindView(R.id.klikPajakpbb)
    public LinearLayout klikPajakpbb;
    @BindView(R.id.klikPulsaTransfer)
    public LinearLayout klikPulsaTransfer;
    @BindView(R.id.klikPulsaPascabayar)
    public LinearLayout klikPulsaPascabayar;
    @BindView(R.id.klikByu)
    public LinearLayout klikByu;
    @BindView(R.id.klikVoucherGame)
    public LinearLayout klikVoucherGame;
    @BindView(R.id.klikVoucherTV)
    public LinearLayout klikVoucherTV;
    @BindView(R.id.klikMasaAktif)
    public LinearLayout klikMasaAktif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the ids up in the
        // window's decor view and would find none of them otherwise.
        setContentView(R.layout.activity_semua_produk);
        // Binding must come before any field use below; until it runs every annotated field, the
        // toolbar included, is null.
        ButterKnife.bind(this);
        // Installing the bound toolbar as the action bar is what lets getSupportActionBar() on the
        // next lines return a usable action bar.
        setSupportActionBar(toolbar);
        // Showing the home-as-up button makes a tap on the arrow reach onOptionsItemSelected with
        // the android.R.id.home item id.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The ic_back drawable is tinted white with SRC_ATOP, which keeps the icon's shape (its
        // alpha) and replaces its colour. The tinted drawable then becomes the up indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Every tile below gets its own anonymous listener that starts one product screen with an
        // explicit Intent and no extras. This activity is not finished, so pressing Back on the
        // product screen returns to this list.
        klikPulsa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PulsaActivity.class);
                startActivity(i);
            }
        });
        klikPaketData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PaketDataActivity.class);
                startActivity(i);
            }
        });
        klikTelpSMS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PaketTelpActivity.class);
                startActivity(i);
            }
        });
        // The tile bound to klikVoucher leads to the SMS package screen. Game and TV vouchers have
        // their own tiles and listeners further down.
        klikVoucher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PaketSMSActivity.class);
                startActivity(i);
            }
        });
        klikEmoney.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, EmoneyActivity.class);
                startActivity(i);
            }
        });
        klikEwallet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, EwalletActivity.class);
                startActivity(i);
            }
        });
        klikTokenPLN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PLNPrepaidActivity.class);
                startActivity(i);
            }
        });
        klikPLNPostpaid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PLNPostpaidActivity.class);
                startActivity(i);
            }
        });
        klikBPJS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, BPJSActivity.class);
                startActivity(i);
            }
        });
        klikTelkom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, TelkomActivity.class);
                startActivity(i);
            }
        });
        klikWifiid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, WifiidActivity.class);
                startActivity(i);
            }
        });
        klikPDAM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PDAMActivity.class);
                startActivity(i);
            }
        });
        klikTVKabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, TVKabelActivity.class);
                startActivity(i);
            }
        });
        klikGasPGN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, GasPGNActivity.class);
                startActivity(i);
            }
        });
        klikPajakpbb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PajakPBBActivity.class);
                startActivity(i);
            }
        });
        // Listeners are attached per field, so the order of registration here has no effect on
        // behaviour even where it differs from the field declaration order.
        klikPulsaPascabayar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PascabayarActivity.class);
                startActivity(i);
            }
        });
        klikPulsaTransfer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, PulsaTransferActivity.class);
                startActivity(i);
            }
        });
        klikByu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, ByUActivity.class);
                startActivity(i);
            }
        });
        klikVoucherGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, VoucherGameActivity.class);
                startActivity(i);
            }
        });
        klikMasaAktif.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, MasaAktifActivity.class);
                startActivity(i);
            }
        });
        klikVoucherTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(SemuaProdukActivity.this, VoucherTVActivity.class);
                startActivity(i);
            }
        });


    }
    // Menu tombol back di toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping the toolbar arrow acts like the system Back key and closes this screen. The call
        // to super still runs afterwards, and its result is what gets returned, for the home item
        // and every other item alike.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs the home screen of a VPN client: the chosen server's flag and name, a connect button,
 * status animations, a session timer and traffic figures. A tap on the button goes through
 * isNetworkAvailable and prepareVpn, which either asks the system for VPN consent (answered in
 * onActivityResult) or calls startVpn directly with the config, country and credentials kept in
 * MainActivity's static fields. Connection state arrives as "connectionState" local broadcasts,
 * and setStatus and updateConnectionStatus turn it into UI; server picks arrive on three other
 * local actions. onCreateView registers receivers and binds VpnStateService, and onDestroyView
 * undoes both.
 */
package com.bralabex.vpnmaster.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bralabex.vpnmaster.Activity.Change_Server;
import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.Activity.Premium_Activity;
import com.bralabex.vpnmaster.Activity.SpeedActivity;
import com.bralabex.vpnmaster.AdsManager.AdManager;
import com.bralabex.vpnmaster.AdsManager.AdsConstants;
import com.bralabex.vpnmaster.AdsManager.OnClose;
import com.bralabex.vpnmaster.Background_Service.Api_Response_Service;
import com.bralabex.vpnmaster.ConstantsAamirOne;
import com.bralabex.vpnmaster.Constants.ConstantsOld;
import com.bralabex.vpnmaster.CustomDialogFragment;
import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.RatingDialog;
import com.bralabex.vpnmaster.Store;
import com.bralabex.vpnmaster.cache.shared_prefrence;
import com.bralabex.vpnmaster.connect_ikev.VpnProfileControlActivity;
import com.bralabex.vpnmaster.pojo.api_response_pojo;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import de.hdodenhof.circleimageview.CircleImageView;

import org.strongswan.android.logic.VpnStateService;

import ph.talrenor.squareflagselector.SquareFlagSelector;

import top.oneconnectapi.app.OpenVpnApi;
import top.oneconnectapi.app.core.OpenVPNThread;

/**
 * Hosts the home UI and acts as listener for the country picker, the strongSwan state service and
 * the language dialog; those callbacks are passed in as this.
 */
public class fragment_home extends Fragment implements Country_Picker_Listener_Interface, VpnStateService.VpnStateListener, CustomDialogFragment.OnLanguageChangedListener {
    ConstraintLayout change_Server_Screen;
    CircleImageView flag_icon;
    TextView server_country;
    Typeface type_Face2;
    /**
     * Static, so it is shared by every instance; in this class only onResume writes it, and always
     * to false.
     */
    public static boolean isVpnConnected = false;
    View rootView;
    String shared_pref_name, shared_country;
    Typeface type_Face1;
    private SharedPreferences sharedPreferences;
    Country_Names country;
    private FrameLayout adlayout;
    public FragmentActivity activity;
    String certificate_value;
    String Tab_name;
    /**
     * Action that mReceiver is registered for on API 26 and above.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    private BroadcastReceiver mReceiver;

    /**
     * Keeps the host as a FragmentActivity; activity stays null for any other context, and many
     * methods below check it before use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    private TextView PlayButton;
    ConstraintLayout vip_btn;

    Chronometer DurationMainHome;
    ImageView meterMain;
    ImageView menu_btn;


    LottieAnimationView connect_anim;
    NetworkInfo activeNetwork;

    LottieAnimationView connected_anim;
    String shared_user_ip;

    LottieAnimationView connecting_anim;
    TextView download_speed;
    TextView download_speed_type;

    int index = 1;
    String my_country_best;
    String my_protocol_Value;
    TextView tvStatus;
    int retry_count = 0;
    /**
     * Starts as "auto_connected"; get_current_tab_value overwrites it from the stored "tab_name"
     * preference.
     */
    String clicked_value = "auto_connected";

    TextView upload_speed;
    TextView upload_speed_type;

    /**
     * Byte-counter baselines for the once-per-second loop in onResume; each tick subtracts them
     * and then stores the new totals.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it carries only the speed loop that onPause clears.
     */
    private final Handler handler = new Handler();
    LottieAnimationView lottieAnimationViewgreen;
    LinearLayout linearLayoutbg;
    LottieAnimationView lottieAnimationViewanimgreen;
    ImageView chidiya, earth;
    ImageView language;
    ImageView imageView;
    public static boolean pay_done = false;
    LottieAnimationView lottieAnimationViewcrown;
    CountDownTimer timer_connecting;
    public ProgressBar progress_bar_disconnection;
    int lastAdTimer = 0;
    public ImageView home_fragment_icon;

    /**
     * Uses one Options object for two passes: with inJustDecodeBounds set, the first decode only
     * fills in the image's dimensions; after the flag is cleared, the second decode returns the
     * bitmap itself.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading an interstitial when the fragment is created, so that one may be ready by
        // the time the server-screen click tries to show it five seconds later.
        AdManager.getInstance().loadInterstitialAd(getActivity());
    }

    private OpenVPNThread vpnThread = new OpenVPNThread();

    @Override
    public void onStart() {
        super.onStart();
        // Chooses which of the three animations is visible from the IKEv2-side connection check
        // and starts or stops the timer to match.
        if (VpnProfileControlActivity.isConnected()) {
            connect_anim.setVisibility(View.GONE);
            connected_anim.setVisibility(View.VISIBLE);
            connecting_anim.setVisibility(View.GONE);
            PlayButton.setText(getResources().getString(R.string.connected));

            DurationMainHome.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                public void onChronometerTick(Chronometer cArg) {
                    // Elapsed time is split into whole hours, minutes and seconds by integer
                    // division; for example 3,725,000 ms gives h = 1, m = 125,000 / 60,000 = 2 and
                    // s = 5,000 / 1,000 = 5, shown as "01h:02m:05s".
                    long time = SystemClock.elapsedRealtime() - cArg.getBase();
                    int h = (int) (time / 3600000);
                    int m = (int) (time - h * 3600000) / 60000;
                    int s = (int) (time - h * 3600000 - m * 60000) / 1000;

                    // Values under 10 get a leading zero; hours of 100 or more print with three
                    // digits.
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";
                    cArg.setText(hh + "h:" + mm + "m:" + ss + "s");
                }
            });
            // setBase is never called in this class, so the displayed time counts from whatever
            // base the chronometer already holds.
            DurationMainHome.start();


        } else if (!VpnProfileControlActivity.isConnected()) {
            connect_anim.setVisibility(View.VISIBLE);
            connected_anim.setVisibility(View.GONE);
            connecting_anim.setVisibility(View.GONE);
            DurationMainHome.stop();

            PlayButton.setText(getResources().getString(R.string.not_connected));


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // FLAG_LAYOUT_NO_LIMITS lets the activity's window lay out beyond the screen bounds, so
        // content can sit behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        Log.d("ONCREATEVIEW_CALLED", "onstart");

        // Receivers are created and registered here, before init; the local "connectionState"
        // receiver and this one are both unregistered in onDestroyView.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("status");
            }
        };


        // Create a local broadcast manager instance
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("connectionState"));
        //receiver which listens to vpn state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Registered on the activity with RECEIVER_EXPORTED, so broadcasts from other
            // processes can reach it; onDestroyView unregisters it under the same version check,
            // which keeps register and unregister paired.
            requireActivity().registerReceiver(mReceiver, new IntentFilter(BROADCAST_ACTION), Context.RECEIVER_EXPORTED);

        }

        //bind service for strongswan

        if (activity != null && isAdded()) {

            // Binding needs an attached host; when activity is null the strongSwan service is
            // never bound and strongswan_service stays null.
            load_services();

        }
        //init method which is initialize all buttons
        init(rootView);

        // adlayout is assigned in init, so the native ad has to be requested after init has run.
        AdManager.getInstance().showNativeAd(getActivity(), adlayout);
        // An empty FREE_SERVERS string means the server list is not loaded yet, so the user only
        // sees a toast; otherwise the server screen opens only once sharedPreferences has been
        // loaded by load_shared_pref.
        change_Server_Screen.setOnClickListener(v -> {

            //check whether server generating or not
            if (ConstantsAamirOne.FREE_SERVERS.equals("")) {
                Toast.makeText(activity, getResources().getString(R.string.loading_servers_please_wait), Toast.LENGTH_SHORT).show();

            } else if (sharedPreferences != null) {
                startActivity(new Intent(activity, Change_Server.class));

                // This is a new Handler, not the field one, so onPause's
                // removeCallbacksAndMessages does not cancel this five-second ad callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both adType and the interstitial unit id must be set; an adType other
                        // than "admob" or "facebook" shows nothing.
                        if (AdsConstants.adType != null && AdsConstants.interstitialAdUnitId != null) {
                            if (AdsConstants.adType.equals("admob")) {

                                AdManager.getInstance().showLoadedInterstitialAd(getActivity(), new OnClose() {
                                    @Override
                                    public void onclose() {

                                    }
                                });

                            }

                            else if (AdsConstants.adType.equals("facebook")) {


                                AdManager.getInstance().showFbInterstial(getActivity(), new OnClose() {
                                    @Override
                                    public void onclose() {

                                    }
                                });

                            }
                        }


                    }
                },5000);

            }
        });


        //auto button feature
        home_fragment_icon.setOnClickListener(v -> {
            // An empty countryName means no OpenVPN server has been picked yet; mMessageReceiver3
            // is what fills it.
            if (MainActivity.countryName.equals("")) {
                Toast.makeText(getContext(), getResources().getString(R.string.please_select_a_server_first), Toast.LENGTH_LONG).show();
            } else {
                // vpnStart is set by startVpn and cleared by stopVpn, so the same button either
                // starts a connection or asks whether to stop one.
                if (!MainActivity.vpnStart) {
                    if (isNetworkAvailable()) {
                        prepareVpn(requireContext());
                    } else if (activity != null && isAdded()) {

                        Toast.makeText(activity, getResources().getString(R.string.internet_is_required), Toast.LENGTH_SHORT).show();

                    }
                } else {

                    showdialog();

                }

            }

        });


        return rootView;
    }

    //bind service with main activity
    private void load_services() {
        if (activity != null) {
            // BIND_AUTO_CREATE creates VpnStateService if it is not running. strongswan_service
            // stays null until onServiceConnected runs.
            activity.bindService(new Intent(activity, VpnStateService.class),
                    mServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Callbacks from bindService; strongswan_service holds the bound service while connected and
     * is cleared if the service process goes away.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            strongswan_service = null;
        }


        public void onServiceConnected(ComponentName name, IBinder service) {
            strongswan_service = ((VpnStateService.LocalBinder) service)
                    .getService();
        }
    };

    /**
     * Null until onServiceConnected runs; mMessageReceiver2 checks for null before calling
     * disconnect.
     */
    public VpnStateService strongswan_service;

    //confirmation dialog before stopping the vpn
    private void showdialog() {
        // Builds a two-button confirmation dialog; "yes" calls stopVpn and ignores its boolean
        // result, while "no" only dismisses.
        View view = getLayoutInflater().inflate(R.layout.layout_exit, null);
        Dialog customDialog = new Dialog(getActivity(), R.style.CustomDialogg);
        customDialog.setContentView(view);
        TextView no = customDialog.findViewById(R.id.tv_no);

        TextView yes = customDialog.findViewById(R.id.tv_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopVpn();
                customDialog.dismiss();
            }
        });
        customDialog.show();


    }


    /**
     * Looks up every view the rest of the class uses and wires their clicks, so onStart, onResume,
     * the receivers and setStatus all depend on it having run in onCreateView.
     */
    private void init(View view) {
        adlayout = view.findViewById(R.id.banner);

        home_fragment_icon = view.findViewById(R.id.home_fragment_icon);
        change_Server_Screen = view.findViewById(R.id.location_address_layout);
        // Resets the ad timer each time a view is built.
        lastAdTimer = 0;

        flag_icon = view.findViewById(R.id.flag_icon);
        server_country = view.findViewById(R.id.server_country);
        connect_anim = view.findViewById(R.id.animationView_connect);
        connecting_anim = view.findViewById(R.id.animationView_connecting);
        connected_anim = view.findViewById(R.id.animationView_connected);
        DurationMainHome = view.findViewById(R.id.DurationMain);

        meterMain = view.findViewById(R.id.metermain);
        linearLayoutbg = view.findViewById(R.id.llnbg);
        lottieAnimationViewgreen = view.findViewById(R.id.animationavg);

        chidiya = view.findViewById(R.id.chidya);
        earth = view.findViewById(R.id.earthright);
        language = view.findViewById(R.id.lang);
        imageView = view.findViewById(R.id.upload_icon);
        lottieAnimationViewcrown = view.findViewById(R.id.crownlottie);
        download_speed = view.findViewById(R.id.down_speed);
        upload_speed = view.findViewById(R.id.upload_speed);
        download_speed_type = view.findViewById(R.id.down_speed_type);
        upload_speed_type = view.findViewById(R.id.upload_speed_type);
        PlayButton = view.findViewById(R.id.play);

        // When purchases are not shown, the crown and the speed meter are made INVISIBLE, which
        // keeps their layout space.
        if (!AdsConstants.appPurchasevisiblity) {
            lottieAnimationViewcrown.setVisibility(View.INVISIBLE);
            meterMain.setVisibility(View.INVISIBLE);


        }

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();

            }
        });


        // Each new view starts with the off image; setStatus swaps it to the on image for
        // "CONNECTED" and back for "DISCONNECTED".
        home_fragment_icon.setImageResource(R.drawable.offbutton);


        lottieAnimationViewcrown.setOnClickListener(v -> {
            // getContext() is null once the fragment is detached; the exception that follows is
            // caught and only logged.
            try {
                getContext().startActivity(new Intent(getContext(), Premium_Activity.class));

            } catch (Exception e) {
                Log.d("aamirdialog", "aamirdialog" + e.getMessage());
            }


        });

        meterMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), SpeedActivity.class);
                startActivity(intent);


            }
        });


        // These three local receivers deliver server picks from the server screen; they are
        // registered only while attached and unregistered in onDestroyView.
        if (activity != null && isAdded()) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                    new IntentFilter("custom-message"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver2,
                    new IntentFilter("custom-messages"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver3,
                    new IntentFilter("custom-messages_server_ovpn"));

        }

    }


    //message receiver which receives from server activity

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("ValueId");


            if (result != null && result.length() > 0) {
                country = Change_Server.countryFlagPickerScreen.getCountryByName(result);
                if (country == null) {
                    Toast.makeText(context, getResources().getString(R.string.can_t_connect_actvity_please_try_again), Toast.LENGTH_SHORT).show();
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                activity.getResources(), R.drawable.flag_us));
                        server_country.setText("USA_1");

                    }

                } else {
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                activity.getResources(), country.getFlag()));

                        server_country.setText(result);
                    }

                }
            }


        }
    };
    /**
     * Handles "custom-messages" with a country name in "ValueId2". A known name updates flag and
     * label. For an unknown name, the toast always appears, but the bound strongSwan service is
     * disconnected and the US flag with "USA_2" shown only when the service is bound; any
     * exception from that is printed and swallowed.
     */
    public BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("ValueId2");
            String protocol_value2 = intent.getStringExtra("protocol_value2");


            if (result != null && result.length() > 0) {

                country = Change_Server.countryFlagPickerScreen.getCountryByName(result);
                if (country == null) {
                    Toast.makeText(context, getResources().getString(R.string.can_t_connect_actvity_please_try_again), Toast.LENGTH_SHORT).show();

                    if (activity != null && isAdded()) {
                        try {
                            if (strongswan_service != null) {
                                strongswan_service.disconnect();
                                flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                        activity.getResources(), R.drawable.flag_us));
                                server_country.setText("USA_2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    if (activity != null && isAdded()) {


                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                activity.getResources(), country.getFlag()));

                        server_country.setText(result);
                    }


                }


            }


        }
    };
    /**
     * Handles "custom-messages_server_ovpn": it copies the server name, config and credentials
     * into MainActivity's static fields, which startVpn reads later, updates the label and flag,
     * and then starts connecting at once if a network is available, without a button tap.
     */
    public BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.countryName = intent.getStringExtra("ValueId_ovpn");
            String protocol_value = intent.getStringExtra("protocol_value_vpn");
            MainActivity.config = intent.getStringExtra("VPN_CONFIGURATION");
            MainActivity.username = intent.getStringExtra("VPN_USERNAME");
            MainActivity.password = intent.getStringExtra("VPN_PASSWORD");


            server_country.setText(MainActivity.countryName);
            // The flag key is at most the first two characters of the name; for example "US-East"
            // gives "US", while a one-character name is used whole because of Math.min.
            flag_icon.setImageResource(new SquareFlagSelector().getFlagDrawable(MainActivity.countryName.substring(0, Math.min(MainActivity.countryName.length(), 2))));

            if (isNetworkAvailable()) {

                prepareVpn(context);
            } else if (activity != null && isAdded()) {

                Toast.makeText(activity, getResources().getString(R.string.internet_is_required), Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * Using the child fragment manager ties the dialog to this fragment; setting this as listener
     * makes a language change end in onLanguageChanged.
     */
    private void showLanguageDialog() {
        // Instantiate your custom DialogFragment
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setListener(this);
        dialogFragment.show(getChildFragmentManager(), "LanguageDialog");
    }
    /**
     * Required by VpnStateService.VpnStateListener; it does nothing here.
     */
    @Override
    public void stateChanged() {

    }

    /**
     * When the fragment is not attached, the query is skipped and the NetworkInfo stored by the
     * last query decides the answer; before any query that field is null, so the result is false.
     */
    public boolean isNetworkAvailable() {
        if (activity != null && isAdded()) {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public fragment_home() {
        // Required empty public constructor
    }

    /**
     * Receives the "connectionState" local broadcast; the state and the traffic extras are handled
     * in separate try blocks, so a failure in one does not stop the other.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            try {
                String status = intent.getStringExtra("state");
                if (status != null) {
                    Log.v("CHECKSTATE", status);
                    setStatus(status);
                } else {
                    Log.e("CHECKSTATE", "Received null state");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");


                // Missing extras get defaults so no null reaches updateConnectionStatus;
                // "00:00:00" also serves as the marker for no running session.
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = "Wait";
                if (byteOut == null) byteOut = "Wait";

                // An exception thrown from updateConnectionStatus lands in the catch below and
                // skips the connected-label refresh that follows.
                updateConnectionStatus(duration, lastPacketReceive, byteIn, byteOut);

                // Any duration other than "00:00:00" is taken as a running session, so the label
                // and flag are refreshed from MainActivity.countryName.
                if (!duration.equals("00:00:00")) {
                    PlayButton.setText(getResources().getString(R.string.connected));
                    server_country.setText(MainActivity.countryName);
                    flag_icon.setImageResource(new SquareFlagSelector().getFlagDrawable(MainActivity.countryName.substring(0, Math.min(MainActivity.countryName.length(), 2))));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    public static fragment_home newInstance() {
        return new fragment_home();
    }

    /**
     * Maps the stored "tab_name" to clicked_value: "ikev2_connected" and "auto_connected" map to
     * themselves, "" maps to "just_connected", and any other value leaves clicked_value unchanged.
     * Each tab name gives the same clicked_value in both branches; the branches differ only in
     * when ConstantsOld.isEnableAutoConnect is cleared.
     */
    public void get_current_tab_value() {
        if (activity != null && isAdded()) {

            load_shared_pref(activity);
            if (this.sharedPreferences != null) {

                Tab_name = this.sharedPreferences.getString("tab_name", "");


                // While the IKEv2 side is connected, the auto-connect flag is always cleared,
                // whatever the tab name.
                if (VpnProfileControlActivity.isConnected()) {
                    ConstantsOld.isEnableAutoConnect = false;
                    if (Tab_name != null) {
                        switch (Tab_name) {

                            case "ikev2_connected":
                                clicked_value = "ikev2_connected";
                                break;
                            case "auto_connected":
                                clicked_value = "auto_connected";
                                break;
                            case "":
                                clicked_value = "just_connected";
                                break;

                        }
                    }


                } else {
                    // When not connected, the flag is cleared only for one of the three known tab
                    // names, and only if it was set.
                    if (Tab_name != null) {
                        switch (Tab_name) {

                            case "ikev2_connected":
                                if (ConstantsOld.isEnableAutoConnect) {

                                    ConstantsOld.isEnableAutoConnect = false;
                                    clicked_value = "ikev2_connected";
                                } else {
                                    clicked_value = "ikev2_connected";
                                }


                                break;
                            case "auto_connected":
                                if (ConstantsOld.isEnableAutoConnect) {
                                    ConstantsOld.isEnableAutoConnect = false;

                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null && !my_protocol_Value.equals("")) {
                                        if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {


                                        } else {

                                        }

                                    }
                                    clicked_value = "auto_connected";
                                } else {
                                    clicked_value = "auto_connected";
                                }


                                break;
                            case "":
                                if (ConstantsOld.isEnableAutoConnect) {
                                    ConstantsOld.isEnableAutoConnect = false;

                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null && !my_protocol_Value.equals("")) {
                                        if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {


                                        } else {

                                        }

                                    }
                                    clicked_value = "just_connected";
                                } else {
                                    clicked_value = "just_connected";
                                }


                                break;

                        }
                    }
                }
            }
        }
    }





    @Override
    public void onPause() {
        super.onPause();
        // Stops the speed loop; onResume starts it again while connected.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the timer from ticking while hidden; onStart starts it again only if the IKEv2 side is
     * connected.
     */
    @Override
    public void onStop() {
        DurationMainHome.stop();
        super.onStop();
    }


    @Override
    public void onResume() {
        // Restores the connected label and flag from MainActivity's static state, which outlives
        // this view.
        if (MainActivity.vpnStart) {
            PlayButton.setText(getResources().getString(R.string.connected));
            server_country.setText(MainActivity.countryName);
            flag_icon.setImageResource(new SquareFlagSelector().getFlagDrawable(MainActivity.countryName.substring(0, Math.min(MainActivity.countryName.length(), 2))));
        }
        // Starts the one-second speed loop only when the IKEv2 side reports a connection; because
        // onPause clears the handler before every later onResume, at most one loop runs at a time.
        if (VpnProfileControlActivity.isConnected()) {
            mStartRX = TrafficStats.getTotalRxBytes();
            mStartTX = TrafficStats.getTotalTxBytes();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The total is read twice: the second read gives this tick's delta, and the
                    // first becomes the next baseline, so bytes arriving between the two reads
                    // count toward the next tick.
                    long rxBytes = TrafficStats.getTotalRxBytes();
                    // This is the change in device-wide received bytes since the previous tick,
                    // which is one second apart, or since resume on the first tick.
                    long Rxbps = ((TrafficStats.getTotalRxBytes()
                            - mStartRX) );
                    download_speed.setText(Long.toString(Rxbps));
                    download_speed_type.setText(" bytes");
                    // Each step divides by 1024 with integer truncation; for example 5,242,880
                    // bytes gives 5,120 KB and then "5" with " MBs", and 1,500 bytes shows as "1"
                    // with " KBs".
                    if (Rxbps >= 1024) {

                        download_speed.setText(Long.toString(Rxbps / 1024));
                        download_speed_type.setText(" KBs");
                        if (Rxbps / 1024 >= 1024) {
                            download_speed.setText(Long.toString((Rxbps / 1024) / 1024));

                            download_speed_type.setText(" MBs");
                            if ((Rxbps / 1024) / 1024 >= 1024) {
                                download_speed.setText(Long.toString((Rxbps / 1024 / 1024) / 1024));
                                download_speed_type.setText(" GBs");
                            }
                        }
                    }
                    mStartRX = rxBytes;
                    long txBytes = TrafficStats.getTotalTxBytes();
                    long Txbps = ((TrafficStats.getTotalTxBytes()
                            - mStartTX));
                    upload_speed.setText(Long.toString(Txbps));
                    upload_speed_type.setText(" bytes");
                    // Same scaling as for download: 2,048 sent bytes show as "2" with " KBs".
                    if (Txbps >= 1024) {

                        upload_speed.setText(Long.toString(Txbps / 1024));
                        upload_speed_type.setText(" KBs");
                        if (Txbps / 1024 >= 1024) {
                            upload_speed.setText(Long.toString((Txbps / 1024) / 1024));

                            upload_speed_type.setText(" MBs");
                            if (((Txbps / 1024) / 1024) >= 1024) {
                                upload_speed.setText(Long.toString((Txbps / 1024 / 1024) / 1024));
                                upload_speed_type.setText(" GBs");

                            }
                        }
                    }
                    mStartTX = txBytes;
                    // The runnable re-posts itself every 1000 ms until onPause removes it.
                    handler.postDelayed(this, 1000);
                }
            }, 1000);

        }
        // Reset on every resume; no other code in this class sets it.
        isVpnConnected = false;


        if (activity != null) {


            // Both fonts are created from assets again on every resume while attached.
            type_Face1 = Typeface.createFromAsset(activity.getAssets(), "calibri.ttf");
            type_Face2 = Typeface.createFromAsset(activity.getAssets(), "calibri_bold.ttf");


            load_shared_pref(activity);
            // Both branches make the same call, so get_current_tab_value runs whatever the
            // connection state.
            if (!VpnProfileControlActivity.isConnected()) {
                get_current_tab_value();
            } else if (VpnProfileControlActivity.isConnected()) {
                get_current_tab_value();
            }


        } else {


            // Runs only when the fragment has no host: if no best server is stored, the first API
            // entry whose lowercased country contains "austria" is stored as best, for example
            // "Austria-Vienna"; the loop stops at that first match.
            if (shared_prefrence.getBestServer_after_calculation() == null) {
                if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                    for (int i = 0; i < Api_Response_Service.response_model_from_api.size(); i++) {

                        if (Api_Response_Service.response_model_from_api.get(i).getCountry().toLowerCase().contains("austria")) {
                            api_response_pojo data = Api_Response_Service.response_model_from_api.get(i);
                            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, data);
                            break;

                        }
                    }
                }
            }


        }
        super.onResume();
    }


    //after permission to connect vpn application
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            startVpn(requireContext());

        } else {

            Toast.makeText(getContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the "DATA" preferences, shows either the stored best server or, failing that, the
     * first server from the API, and keeps the certificate value in step between the API service
     * and the preferences.
     */
    private void load_shared_pref(Activity activity) {
        this.sharedPreferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        if (this.sharedPreferences != null) {
            shared_pref_name = sharedPreferences.getString("name", "");
            shared_country = sharedPreferences.getString("country", "");
            shared_user_ip = sharedPreferences.getString("ip", "");
            // With a best server stored, flag and label change together only when the picker knows
            // that country name; otherwise both stay as they were.
            if (shared_prefrence.getBestServer_after_calculation() != null) {

                my_country_best = shared_prefrence.getBestServer_after_calculation().getCountry();

                if (my_country_best != null && !my_country_best.isEmpty()) {
                    Country_Flag_Picker dialogCountryPicker = new Country_Flag_Picker.Builder().with(activity)
                            .listener(this).build();
                    Country_Names country = dialogCountryPicker.getCountryByName(my_country_best);
                    if (country != null) {

                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                activity.getResources(), country.getFlag()));

                        server_country.setText(my_country_best);
                    }

                } else {
                    // Fallback for a stored best server with an empty country: the label is set
                    // from the first API entry even when the picker cannot find a flag for it.
                    if (Api_Response_Service.response_model_from_api != null) {
                        if (Api_Response_Service.response_model_from_api.size() != 0) {
                            if (Api_Response_Service.response_model_from_api.get(0).getCountry() != null) {
                                String country_auto_server = Api_Response_Service.response_model_from_api.get(0).getCountry();
                                Country_Flag_Picker dialogCountryPicker = new Country_Flag_Picker.Builder().with(activity)
                                        .listener(this).build();
                                Country_Names country = dialogCountryPicker.getCountryByName(country_auto_server);
                                if (country != null) {
                                    flag_icon.setImageBitmap(decodeSampledBitmapFromResource(
                                            getResources(), country.getFlag()));
                                }
                                server_country.setText(country_auto_server);
                            }
                        }

                    }
                }


            }

            // A fresh certificate from the API service is written with apply, which saves in the
            // background; without one, the cached value is read back, or "" if none was stored.
            certificate_value = Api_Response_Service.cert_Value;
            if (certificate_value != null) {
                SharedPreferences.Editor editor = this.sharedPreferences.edit();
                if (editor != null) {
                    editor.putString("Cert_Value", certificate_value).apply();

                }
            } else {
                certificate_value = this.sharedPreferences.getString("Cert_Value", "");
                Log.d("Cache_Cert", certificate_value);
            }
        }

    }


    @Override
    public void onDestroyView() {
        // Drops what onCreateView registered and bound, so a rebuilt view leaves no old receivers.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireActivity());
        manager.unregisterReceiver(broadcastReceiver);
        manager.unregisterReceiver(mMessageReceiver);
        manager.unregisterReceiver(mMessageReceiver2);
        manager.unregisterReceiver(mMessageReceiver3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().unregisterReceiver(mReceiver);
        }
        if (activity != null) {
            activity.unbindService(mServiceConnection);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The chronometer field still refers to the last view's instance here, so stopping it ends
        // any ticking that survived.
        DurationMainHome.stop();
        super.onDestroy();
    }

    /**
     * Required by the picker listener that load_shared_pref passes in; it does nothing here.
     */
    @Override
    public void onSelectCountry(Country_Names name) {

    }

    /**
     * Sets the duration text, then parses each byte string by splitting on "-" and then on spaces.
     * For example "x- 12 KB" gives " 12 KB", then "", "12" and "KB", so the label shows "12 KB".
     * Input without a "-", or with too few space-separated parts, throws
     * ArrayIndexOutOfBoundsException, which the caller in broadcastReceiver catches.
     */
    public void updateConnectionStatus(String duration, String lastPacketReceive, String byteIn, String byteOut) {
        Log.v("CHECKBYTE", byteIn);
        DurationMainHome.setText(duration);
        String valuein = byteIn.split("-")[1];
        String valueout = byteOut.split("-")[1];
        String uploadNumber = valueout.split(" ")[1];
        String uploadUnit = valueout.split(" ")[2];
        String downloadNumber = valuein.split(" ")[1];
        String downloadUnit = valuein.split(" ")[2];
        download_speed.setText(downloadNumber + " " + downloadUnit);
        upload_speed.setText(uploadNumber + " " + uploadUnit);

    }



    /**
     * VpnService.prepare returns an intent while the user still has to consent to this app's VPN;
     * null means consent is already held, so the VPN starts at once.
     */
    private void prepareVpn(Context context) {

        Intent intent = VpnService.prepare(context);

        if (intent != null) {
            startActivityForResult(intent, 1);
        } else startVpn(context);

    }

    /**
     * Stops through the static OpenVPNThread.stop; vpnStart is cleared only if that call does not
     * throw, and the return value tells which case happened.
     */
    public boolean stopVpn() {
        try {

            OpenVPNThread.stop();
            MainActivity.vpnStart = false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Use this method to connect the vpn.
     *
     * @param context pass your activity refrence
     */
    private void startVpn(Context context) {
        Log.v("CHECKUSERNAME", MainActivity.username);
        try {

            // vpnStart is set only when the start call returns without a RemoteException; it
            // records that a start was requested, and setStatus follows the actual state.
            OpenVpnApi.startVpn(context, MainActivity.config, MainActivity.countryName, MainActivity.username, MainActivity.password);
            MainActivity.vpnStart = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps state strings to the three animations and the status label; any other string, and null,
     * changes nothing. "NONETWORK" and "RECONNECTING" change only the label and leave the
     * animations as they were.
     */
    public void setStatus(String connectionState) {
        Log.v("CHECKSTATE", connectionState);

        if (connectionState != null)
            switch (connectionState) {
                case "DISCONNECTED":
                    connect_anim.setVisibility(View.VISIBLE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.GONE);


                    home_fragment_icon.setImageResource(R.drawable.offbutton);
                    lottieAnimationViewgreen.setVisibility(View.INVISIBLE);
                    linearLayoutbg.setBackground(getResources().getDrawable(R.drawable.avg_bg_main_not_connected));
                    earth.setImageResource(R.drawable.ic_dashboard_off_right);
                    chidiya.setImageResource(R.drawable.ic_dashboard_off_left);
                    PlayButton.setText(getResources().getString(R.string.not_connected));

                    // A disconnect resets the traffic and timer texts and switches the background
                    // and side images to their off variants.
                    download_speed.setText("0 Kb/s");
                    upload_speed.setText("0 Kb/s");
                    DurationMainHome.setText("00:00:00");
                    // The rating dialog appears on every "DISCONNECTED" state for as long as the
                    // stored "rating" flag is false.
                    boolean rated = Store.data(getActivity()).getBool("rating");
                    Log.e("ratinghome", rated + "");
                    if (!rated) {
                        RatingDialog.showRateAppDialog(getActivity().getSupportFragmentManager(), getContext(), getResources().getString(R.string.emails));

                    }
                    break;
                // "CONNECTED" shows the green animation and the on images; it does not start the
                // chronometer.
                case "CONNECTED":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.VISIBLE);
                    connecting_anim.setVisibility(View.GONE);
                    lottieAnimationViewgreen.setVisibility(View.VISIBLE);
                    home_fragment_icon.setImageResource(R.drawable.onbutton);

                    earth.setImageResource(R.drawable.ic_dashboard_on_right);
                    chidiya.setImageResource(R.drawable.ic_dashboard_on_left);
                    linearLayoutbg.setBackground(getResources().getDrawable(R.drawable.avg_bg_main_connected));
                    PlayButton.setText(getResources().getString(R.string.connected));

                    break;
                case "AUTH":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.VISIBLE);
                    PlayButton.setText(getResources().getString(R.string.authenticating));
                    break;
                case "VPN_GENERATE_CONFIG":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.VISIBLE);
                    PlayButton.setText(getResources().getString(R.string.generating_configuration));
                    break;
                case "GET_CONFIG":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.VISIBLE);
                    PlayButton.setText(R.string.building_configuration);


                    break;
                case "ASSIGN_IP":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.VISIBLE);
                    PlayButton.setText(R.string.assigning_ip_address);

                    break;

                case "WAIT":
                    connect_anim.setVisibility(View.GONE);
                    connected_anim.setVisibility(View.GONE);
                    connecting_anim.setVisibility(View.VISIBLE);
                    PlayButton.setText(getResources().getString(R.string.please_wait));

                    break;
                case "NONETWORK":

                    PlayButton.setText(getResources().getString(R.string.waiting_for_internet));

                    break;
                case "RECONNECTING":
                    PlayButton.setText(getResources().getString(R.string.reconnecting));

                    break;
            }


    }

    @Override
    public void onLanguageChanged() {

        // Recreating the activity also rebuilds this fragment's view, so every string is loaded
        // again from resources.
        requireActivity().recreate();
    }
}

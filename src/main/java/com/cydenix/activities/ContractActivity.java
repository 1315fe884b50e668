/*
 * Hosts the contract screens: it shows a contract list and swaps in detail, voucher, inbox,
 * settings and other fragments in response to listener callbacks, menu items, shortcuts and push
 * messages. It also drives a contract-activation banner. onCreate sets up the toolbar, builds the
 * first screen on a fresh start, then wires ViewModel observers. onResume registers with the
 * EventBus and onPause unregisters it, so the event handlers run only while the activity is in the
 * foreground. Offer status flows from ContractActivationViewModel into processContractActivation,
 * which schedules a WorkManager job for pending offers and logs into a newly activated contract.
 * selectedContractNumber links contract selection, voucher shortcuts and the rebuild of the screen
 * after the push settings screen returns.
 */
package com.cydenix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.cydenix.adapters.OnFragmentInteractionListener;
import com.cydenix.appShortcuts.AppShortCutController;
import com.cydenix.appShortcuts.AppShortCutListener;
import com.cydenix.application.CydeNixApplication;
import com.cydenix.callbacks.SingleDealerCallback;
import com.cydenix.dealerView.DealerMapActivity;
import com.cydenix.fragments.BasicDialog;
import com.cydenix.fragments.BasicFragment;
import com.cydenix.fragments.BottomEmailDialogFragment;
import com.cydenix.fragments.ContractDetailFragment;
import com.cydenix.fragments.ContractListFragment;
import com.cydenix.fragments.EmailComposeFragment;
import com.cydenix.fragments.HelpFragment;
import com.cydenix.fragments.InboxFragment;
import com.cydenix.fragments.LocateCarFragment;
import com.cydenix.fragments.RepairCreateFragment;
import com.cydenix.fragments.SettingsFragment;
import com.cydenix.fragments.TeamFragment;
import com.cydenix.fragments.VehicleDetailsFragment;
import com.cydenix.fragments.VoucherDetailFragment;
import com.cydenix.fragments.VoucherFragment;
import com.cydenix.fragments.WarrantyDetailsFragment;
import com.cydenix.helpers.eventbus.ContractsUpdatedEvent;
import com.cydenix.helpers.eventbus.UnreadNotificationEvent;
import com.cydenix.impressum.ImpressumFragment;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.logic.DealerRepository;
import com.cydenix.maintenance.NextMOTFragment;
import com.cydenix.model.gcm.PushMessage;
import com.cydenix.payment.ActivateContractFragment;
import com.cydenix.payment.ActivateContractWorker;
import com.cydenix.payment.PaymentActivity;
import com.cydenix.persistance.entities.CarDealer;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.OfferActivation;
import com.cydenix.persistance.entities.UserVehicle;
import com.cydenix.register.RegisterActivity;
import com.cydenix.register.viewModel.RegisterViewModel;
import com.cydenix.util.IntentUtils;
import com.cydenix.vehicle.VehicleInfoFragment;
import com.cydenix.viewModels.ContractActivationViewModel;
import com.cydenix.viewModels.ContractViewModel;
import com.cydenix.viewModels.Status;
import com.cydenix.viewModels.VoucherViewModel;
import com.cydenix.wms.mobile.clientapp.R;
import com.yc.utils.common.SharedPrefsUtil;
import com.yc.utils.common.Util;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Hilt generates Hilt_ContractActivity, which extends BasicActivity, so this activity can receive
 * injected dependencies.
 */
@AndroidEntryPoint(BasicActivity.class)
public class ContractActivity extends Hilt_ContractActivity implements OnFragmentInteractionListener,
        ActivityCompat.OnRequestPermissionsResultCallback, AppShortCutListener {

    /**
     * Bound from the inbox action view each time the options menu is built. It stays null until
     * then, which is why setMessageBadgdeCounter checks it.
     */
    public TextView txtInboxCounter;
    /**
     * Refreshed from the application on every onResume. It is read when the menu is built, when
     * the push-disabled row is tapped and when dialog 1 is confirmed.
     */
    public boolean globalPushEnabled;
    /**
     * Passed to the dial helper whenever the contract view model emits actionCallDealer.
     */
    public String telephoneNumber;
    /**
     * Looked up again on each showDisabledPushRow call. setPushStatusAndRefreshFragment uses it
     * directly, so that lookup must have run first.
     */
    public RelativeLayout rlPushDis;
    /**
     * A value of 0 means no contract was selected. initUI reopens a detail screen only when this
     * is positive, and contract and voucher selection both update it.
     */
    public int selectedContractNumber = 0;
    public ContractViewModel contractViewModel;
    public ContractActivationViewModel contractActivationViewModel;
    public RegisterViewModel registerViewModel;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    public Handler handler = new Handler();

    /**
     * Wait of 10 s before the activation worker is enqueued for a pending offer.
     */
    public int delay = 10000; //milliseconds
    /**
     * Holds only the runnable most recently posted for a pending offer. The ERROR and SUCCESS
     * branches remove that one from the handler.
     */
    public Runnable runnableContractActivation;
   /**
    * Registered during field initialisation, as the activity result API requires before the
    * activity starts. initUI runs again whatever the result code is, so if push_screen_shown is
    * still false, the push settings screen is launched once more.
    */
   public ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                initUI();

            });

    static {
        // Lets AppCompat load vector drawables from resources. It sits in a static block so it
        // takes effect before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before any fragment is added.
        initMainToolbar();

        // On recreation the fragment manager restores the previous fragments itself, so the first
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            initUI();
        }

        // These ViewModels are scoped to this activity, so fragments that request the same classes
        // with the activity as owner share these instances.
        contractViewModel = new ViewModelProvider(this).get(ContractViewModel.class);
        contractActivationViewModel = new ViewModelProvider(this).get(ContractActivationViewModel.class);
        registerViewModel = new ViewModelProvider(this).get(RegisterViewModel.class);


        contractViewModel.init();

        // The emitted value is ignored; every emission triggers a dial attempt with
        // telephoneNumber.
        contractViewModel.actionCallDealer().observe(this, aBoolean -> {
            IntentUtils.dialNumberIfPossible(ContractActivity.this, telephoneNumber);
        });

        // Only SUCCESS results reach processContractActivation. Loading and error results leave
        // the banner as it is.
        contractActivationViewModel.getAllActivationOffers().observe(this, listResource -> {
            if(listResource.status == Status.SUCCESS){
                processContractActivation(listResource.data);
            }
        });

        // Any non-null value sends the user to the privacy policy screen and finishes this
        // activity.
        contractViewModel.showPolicyScreen().observe(this, s -> {
            if(s!=null) {
                PrivacyPolicyActivity.Companion.start(this, true);
                finish();
            }
        });

        // The voucher view model is activity-scoped too. Selecting a non-null voucher through any
        // screen that shares it pushes the voucher detail screen.
        VoucherViewModel voucherViewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        voucherViewModel.getSelectedVoucher().observe(this, voucher -> {
            if(voucher != null){
                replaceFragmentAndPushInBackStack(new VoucherDetailFragment());
            }
        });
        // Registered here and again in onNewIntent, and unregistered in onDestroy, so shortcut
        // callbacks reach this instance.
        AppShortCutController.getInstance().registerActivity(this);
    }

    /**
     * Drives the activation banner from the offer list. A null or empty list hides it. Otherwise
     * each offer is applied in order, so a later offer overwrites the banner state set by an
     * earlier one. PENDING shows orange with progress and schedules the worker. ERROR shows red
     * with a details link, and SUCCESS shows green and logs into the new contract, but only while
     * getUserActionDone is false; when it is true, the banner is hidden. Example: [PENDING,
     * SUCCESS] ends green, with the pending runnable removed before the 10 s delay ends.
     */
    public final void processContractActivation(@Nullable List<OfferActivation> contractActivationOffers) {

        // The three views are looked up inside the banner layout, not across the whole activity.
        TextView tvActivationStatus = layoutContractActivation.findViewById(R.id.txtActivationContractStatus);
        Button btnActivationDetails = layoutContractActivation.findViewById(R.id.btnActivationDetails);
        ProgressBar progressBar = layoutContractActivation.findViewById(R.id.progressBarActivation);

        if(contractActivationOffers != null) {
            if (!contractActivationOffers.isEmpty()) {
                for (OfferActivation offer : contractActivationOffers
                ) {
                    // A status not listed here leaves the banner unchanged.
                    switch (offer.getStatus()) {
                        case PENDING:

                            // WorkManager starts the worker only once a network connection is
                            // available. The enqueue happens inside the runnable so the handler
                            // can still cancel it during the delay.
                            runnableContractActivation = () -> {
                                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                WorkRequest activateContractWorker = new OneTimeWorkRequest.Builder(ActivateContractWorker.class).setConstraints(constraints).build();
                                WorkManager
                                        .getInstance(getApplicationContext())
                                        .enqueue(activateContractWorker);
                            };

                            // If an ERROR or SUCCESS offer is processed within the next 10 s,
                            // removeCallbacks cancels this and no work is enqueued.
                            handler.postDelayed(runnableContractActivation, delay);

                            layoutContractActivation.setVisibility(View.VISIBLE);
                            tvActivationStatus.setText(R.string.activationContractPendingStatus);
                            // The details button is hidden while pending; only the ERROR and
                            // SUCCESS branches show it.
                            btnActivationDetails.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);

                            // Copies the stored warranty_started_extension flag into the view
                            // model. When it is true, the observer set in onResume clears the back
                            // stack and resets both flags.
                            contractActivationViewModel.setExtendedFromWarrantyScreen(SharedPrefsUtil.getBoolean(
                                    this, "warranty_started_extension", false));

                            layoutContractActivation.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
                            break;
                        case ERROR:
                            // Offers whose user action is already done only hide the banner.
                            if(!offer.getUserActionDone()) {
                                layoutContractActivation.setVisibility(View.VISIBLE);
                                tvActivationStatus.setText(R.string.activationContractErrorStatus);
                                btnActivationDetails.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                // Stops the delayed worker from starting after the error is
                                // already shown.
                                handler.removeCallbacks(runnableContractActivation);

                                // Both the button and the whole banner open the activation screen
                                // for this offer.
                                btnActivationDetails.setOnClickListener(view -> {
                                    replaceFragmentAndPushInBackStack(ActivateContractFragment.Companion.newInstance(offer));
                                });
                                layoutContractActivation.setOnClickListener(view -> {
                                    replaceFragmentAndPushInBackStack(ActivateContractFragment.Companion.newInstance(offer));
                                });

                                layoutContractActivation.setBackgroundColor(ContextCompat.getColor(this, R.color.rg_red));
                            }else{
                                layoutContractActivation.setVisibility(View.GONE);
                            }
                            break;
                        case SUCCESS:
                            if(!offer.getUserActionDone()) {
                                layoutContractActivation.setVisibility(View.VISIBLE);
                                // The activation already succeeded, so the delayed worker for a
                                // pending offer is cancelled.
                                handler.removeCallbacks(runnableContractActivation);
                                layoutContractActivation.setBackgroundColor(ContextCompat.getColor(this, R.color.main_green));

                                // The details button stays disabled until the login below reports
                                // SUCCESS or ERROR; either hides the progress bar.
                                btnActivationDetails.setEnabled(false);
                                tvActivationStatus.setText(R.string.activationContractSuccessStatus);
                                // Opening the details also hides the banner in the same click.
                                btnActivationDetails.setOnClickListener(view -> {
                                    replaceFragmentAndPushInBackStack(ActivateContractFragment.Companion.newInstance(offer));
                                    layoutContractActivation.setVisibility(View.GONE);
                                });

                                // Logs in with the new contract number as text, null as the second
                                // argument and the offer's vehicle identification number. Each run
                                // of this branch adds a fresh observer bound to this activity's
                                // lifecycle.
                                registerViewModel.login(String.valueOf(offer.getNewContractNumber()), null, offer.getVehicleIdentificationNumber())
                                        .observe(this, resourceLogin -> {
                                            switch (resourceLogin.status) {
                                                case SUCCESS:
                                                    Timber.d("Success contract registration");
                                                    btnActivationDetails.setEnabled(true);
                                                    btnActivationDetails.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                    break;
                                                case ERROR:
                                                    // Only a 401 error is logged. The details still
                                                    // open; LOADING changes nothing on screen.
                                                    if(resourceLogin.message != null && resourceLogin.message.getErrorCode() == 401){
                                                        Timber.e("Error logging in user");
                                                    }
                                                    btnActivationDetails.setEnabled(true);
                                                    btnActivationDetails.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                    break;
                                            }
                                        });
                            }else{
                                layoutContractActivation.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }else{
                // An empty list hides the banner, the same as a null list below.
                layoutContractActivation.setVisibility(View.GONE);
            }
        }else{
            layoutContractActivation.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the inherited toolbar setup; onCreate calls it before the first fragment is added.
     */
    public final void initMainToolbar() {
        initToolbar();
    }

    public final void registerNewContract(OfferActivation offerActivation) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent is delivered to an existing instance, so the shortcut registration is
        // renewed here as well.
        AppShortCutController.getInstance().registerActivity(this);
    }


    /**
     * Gates the main screen. Until push_screen_shown is stored, the push settings screen is
     * launched for a result and no list is added. After that, the list is added, and if a contract
     * was selected earlier, its detail is pushed on top. It is called from onCreate on a fresh
     * start and from the result callback.
     */
    public final void initUI() {

        if (!SharedPrefsUtil.getBoolean(this, "push_screen_shown", false)) {
            mStartForResult.launch(new Intent(this, PushSettingsActivity.class));
            // Applies the slide animation to the push settings launch just made.
            overridePendingTransition(R.anim.exit_to_left, R.anim.enter_from_right);
        } else {
            addFragment(ContractListFragment.newInstance());

            // With the default 0, only the list is shown. With 42, the detail for contract 42 is
            // pushed over the list.
            if(selectedContractNumber > 0){
                onContractSelected(selectedContractNumber);
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean connectionState) {
        super.onNetworkStatusChanged(connectionState);
        // Only a change to connected is forwarded to the view model; losing the connection only
        // reaches the superclass.
        if(connectionState) {
            contractViewModel.onConnectionEstablished();
        }
    }

    /**
     * Shows the row only when push is disabled globally and the screen is the list or a contract
     * detail; every other case hides it. Tapping it opens the system notification settings while
     * globalPushEnabled, read at tap time, is false, and the in-app settings screen otherwise.
     * Nothing happens if the current layout has no such row.
     */
    public final void showDisabledPushRow(boolean globalPushDisabled, boolean isSupportedScreen) {
        rlPushDis = findViewById(R.id.rlPushDisabledRow);
        if (rlPushDis != null) {
            rlPushDis.setClickable(true);
            if (globalPushDisabled) {
                if (isSupportedScreen) {
                    rlPushDis.setOnClickListener(v -> {
                        if (!globalPushEnabled) {
                            IntentUtils.openNotificationSettings(ContractActivity.this);
                        } else {
                            replaceFragmentAndPushInBackStack(new SettingsFragment());
                        }
                    });
                    rlPushDis.setVisibility(View.VISIBLE);
                } else {
                    rlPushDis.setVisibility(View.GONE);
                }
            } else {
                rlPushDis.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts of zero or less hide the badge and clear its text; a count of 3 shows "3". The call
     * does nothing before a menu has bound txtInboxCounter.
     */
    public void setMessageBadgdeCounter(int unreadMessages) {
        if (txtInboxCounter != null) {
            txtInboxCounter.setVisibility(unreadMessages > 0 ? View.VISIBLE : View.GONE);
            txtInboxCounter.setText(unreadMessages > 0 ? String.valueOf(unreadMessages) : null);
        }
    }

    public static void start(Context context) {
        // Same as starting with no contract, so no extra is added.
        start(context, null);
    }

    /**
     * Puts the contract under the "contract" extra only when it is non-null.
     */
    public static void start(Context context, Contract contract) {
        Intent starter = new Intent(context, ContractActivity.class);

        if (contract != null) {
            starter.putExtra("contract", contract);
        }

        context.startActivity(starter);
    }

    /**
     * Puts the push message under the "push_message" extra only when it is non-null.
     */
    public static void startWithPush(Context context, PushMessage pushMessage) {
        Intent starter = new Intent(context, ContractActivity.class);

        if (pushMessage != null) {
            starter.putExtra("push_message", pushMessage);
        }

        context.startActivity(starter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Runs each time the menu is built or invalidated, so the push row and toolbar are also
        // refreshed for whichever fragment is current.
        Fragment currentFragment = getCurrentFragment();
        boolean isDetailFragment = currentFragment instanceof ContractDetailFragment;
        boolean isListFragment = currentFragment instanceof ContractListFragment;
        // Only the list and contract detail screens get a menu; returning false elsewhere shows
        // none.
        boolean isSupportedScreen = isDetailFragment || isListFragment;

        showDisabledPushRow(!globalPushEnabled, isSupportedScreen);
        updateToolbar(currentFragment);

        if (isSupportedScreen) {
            // The list inflates menu_main and opens the inbox with true as the first argument; the
            // detail inflates menu_contract and passes false.
            if (!isDetailFragment) {
                getMenuInflater().inflate(R.menu.menu_main, menu);
                MenuItem menuItem = menu.findItem(R.id.action_inbox);
                if (menuItem != null) {
                    View actionView = MenuItemCompat.getActionView(menuItem);
                    // Rebinds the badge to the new action view, because every inflate creates new
                    // views.
                    txtInboxCounter = actionView.findViewById(R.id.txt_inbox_count);

                    // The action view needs its own click listener because a custom action view
                    // does not pass its clicks on to onOptionsItemSelected.
                    actionView.setOnClickListener(view ->
                            replaceFragmentAndPushInBackStack(InboxFragment.newInstance(true, null)));
                }
            } else {
                getMenuInflater().inflate(R.menu.menu_contract, menu);
                MenuItem inboxItem = menu.findItem(R.id.action_inbox);
                if (inboxItem != null) {
                    View actionView = MenuItemCompat.getActionView(inboxItem);
                    txtInboxCounter = actionView.findViewById(R.id.txt_inbox_count);
                    actionView.setOnClickListener(view ->
                            replaceFragmentAndPushInBackStack(InboxFragment.newInstance(false, null)));
                }

                // Delete stays in the menu only when the detail fragment holds a contract.
                Contract selected = getSelectedContract();
                if (selected == null) {
                    menu.removeItem(R.id.action_remove);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Detail screens show the logo without a title. Every other screen, the list included, shows
     * the title without the logo. Each branch does nothing when there is no support action bar.
     */
    public final void updateToolbar(Fragment fragment) {
        if (fragment instanceof ContractDetailFragment) {
            if (getSupportActionBar() != null) {
                showLogo();
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } else if (isListFragment()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(false);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(false);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_inbox) {
            replaceFragmentAndPushInBackStack(InboxFragment.newInstance(true, null));
            return true;
        }

        if (itemId == R.id.action_info) {
            replaceFragmentAndPushInBackStack(ImpressumFragment.Companion.newInstance());
            return true;
        }

        if (itemId == R.id.action_remove) {
            // Dialog id 3 links this confirmation to doPositiveClick, which deletes, and to
            // doNegativeClick, which cancels the deletion in the view model.
            BasicDialog.newInstance(3, getString(R.string.DeleteContractAlert_Title),
                    getString(R.string.DeleteContractAlert_Message),
                    getString(R.string.DeleteContractAlert_DeleteButton_Title),
                    getString(R.string.General_Cancel))
                    .show(getSupportFragmentManager(), "dialog");
            return true;
        }

        if (itemId == R.id.action_new_contract) {
             // Registration results come back through onActivityResult, which checks
             // RegisterActivity.REQUEST_CODE.
             RegisterActivity.Companion.startForResult(this);
            return true;
        }

        if (itemId == R.id.action_settings) {
            replaceFragmentAndPushInBackStack(new SettingsFragment());
            return true;
        }

        if (itemId == R.id.action_help) {
            replaceFragmentAndPushInBackStack(new HelpFragment());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getFragmentContainerId() {
        // Id of the container view that holds the fragments this activity shows.
        return R.id.idFragmentContainer;
    }

    /**
     * Non-null only while a contract detail is on top; menu building and dialog 3 rely on that.
     */
    public final Contract getSelectedContract() {
        if (getCurrentFragment() instanceof ContractDetailFragment) {
            return ((ContractDetailFragment) getCurrentFragment()).getmContract();
        }
        return null;
    }

    /**
     * Last number passed to onContractSelected or onVouchersSelected, or 0 if neither has run.
     */
    public int getCurrentlyOpenedContractNumber(){
        return selectedContractNumber;
    }

    @Override
    public void doPositiveClick(int dialogIdentifier) {
        // Dialog ids handled here: 1 is the push prompt, 2 calls the dealer, 3 deletes a contract,
        // and 9 and 10 delete and save a repair. Any other id reaches only the superclass.
        super.doPositiveClick(dialogIdentifier);

        // Precondition: the current fragment must be a BasicFragment or null, otherwise this cast
        // throws for every dialog id.
        BasicFragment currentFragment = (BasicFragment) getCurrentFragment();

        switch (dialogIdentifier) {
            case 1:
                // With push enabled the current screen is refreshed; otherwise the user is sent to
                // the system notification settings.
                if (globalPushEnabled) {
                    setPushStatusAndRefreshFragment(true);
                } else {
                    IntentUtils.openNotificationSettings(this);
                }
                break;
            case 2: {
                contractViewModel.callDealer();
                break;
            }
            case 3: {
                Contract contactToDelete = getSelectedContract();

                //get contract that needs to be deleted from ContractListFragment and
                // bind contractViewModel.deleteContract in here
                if (getCurrentFragment() instanceof ContractListFragment){
                    // Deletion waits until the live data holds a non-null contract. On the detail
                    // screen, the contract shown there is deleted at once.
                    contractViewModel.contractToDeleteLiveData().observe(this, contract -> {
                        if(contract != null) {
                            deleteContract(contract);
                        }
                    });
                }else if(contactToDelete != null){
                    deleteContract(contactToDelete);
                }

                break;
            }

            case 9: {

                // Ids 9 and 10 act only when a repair form is on top; on any other screen they are
                // ignored.
                if(currentFragment instanceof RepairCreateFragment){
                    ((RepairCreateFragment) currentFragment).deleteRepair();
                }
                break;
            }
            case 10: {
                if(currentFragment instanceof RepairCreateFragment){
                    ((RepairCreateFragment) currentFragment).saveRepair();
                }
                break;
            }
        }
    }

    public final void deleteContract(Contract contactToDelete) {
            // LOADING blocks the UI with progress, and SUCCESS or ERROR hides it again. After success
            // the detail screen, if showing, is closed and the toolbar rebuilt.
            contractViewModel.deleteContract(contactToDelete).observe(this, resource -> {
                switch (resource.status) {
                    case SUCCESS: {
                        hideProgressBlocking();

                        if (getCurrentFragment() instanceof ContractDetailFragment) {
                            finishFragment(getCurrentFragment());
                        }
                        invalidateToolbar();
                        break;
                    }
                    case LOADING: {
                        showProgressBlocking();
                        break;
                    }
                    case ERROR: {
                        hideProgressBlocking();
                        break;
                    }
                }
            });
    }

    @Override
    public void doNegativeClick(int dialogId) {
        super.doNegativeClick(dialogId);

        // Declining dialog 1 passes false, which setPushStatusAndRefreshFragment ignores.
        // Declining dialog 3 tells the view model that the pending deletion is cancelled.
        switch (dialogId) {
            case 1:
                setPushStatusAndRefreshFragment(false);
                break;
            case 3:
                contractViewModel.cancelContractDeletion();
                break;
            default:
        }
    }

    /**
     * Only true has an effect: it hides the push row, then detaches and reattaches the current
     * fragment so its view is rebuilt. It needs rlPushDis set by an earlier showDisabledPushRow
     * call.
     */
    public final void setPushStatusAndRefreshFragment(boolean status) {
        if (status) {
            rlPushDis.setVisibility(View.GONE);
            getFragmentTransaction(hasPushMessage()).detach(getCurrentFragment()).attach(getCurrentFragment()).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Read on every resume so that returning from the system notification settings updates the
        // push row.
        globalPushEnabled = CydeNixApplication.isGlobalPushEnabled();
        // Sent as a local broadcast so receivers in this process learn the screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MAIN_ACTIVITY_IN_FOREGROUND"));

        Fragment currentFragment = getCurrentFragment();

        boolean isSupportedScreen =
                currentFragment instanceof ContractDetailFragment
                        || currentFragment instanceof ContractListFragment;

        showDisabledPushRow(!globalPushEnabled, isSupportedScreen);

        // Removing the old observer first keeps exactly one, although onResume runs many times.
        contractActivationViewModel.isExtendedFromWarrantyScreen().removeObservers(this);
        contractActivationViewModel.isExtendedFromWarrantyScreen().observe(this, aBoolean -> {
            // When the warranty extension flow reports true, the back stack is cleared and both
            // the stored and the view model flags are reset. The reset emits false, which does
            // nothing, so the clear happens once.
            if(aBoolean){
                FragmentManager fm = getSupportFragmentManager();
                removeAllFragments(fm);
                SharedPrefsUtil.setBoolean(this, "warranty_started_extension", false);
                contractActivationViewModel.setExtendedFromWarrantyScreen(false);
            }
        });
    }

    /**
     * Pops entries synchronously one at a time until the back stack is empty. Fragments added
     * without the back stack stay in place.
     */
    public static void removeAllFragments(FragmentManager fm) {
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RegisterActivity.REQUEST_CODE){
            if(resultCode == RESULT_OK){
                int contractNumber = -1;

                if(data.getExtras() != null){
                    contractNumber = data.getExtras().getInt("contract_number");
                }
                if (!SharedPrefsUtil.getBoolean(this, "push_screen_shown", false)) {
                    PushSettingsActivity.Companion.start(this, true);
                }else {
                    onContractAdded(contractNumber);
                }
            }
        }
    }

    /**
     * On the list, the new contract's detail opens. Elsewhere, the activity finishes and starts a
     * fresh instance with no contract extra, unless the detail for the same number is already
     * showing.
     */
    public final void onContractAdded(int contractNumber) {
        if (isListFragment()) {
            onContractSelected(contractNumber);
        } else {
            Contract selectedContract = getSelectedContract();
            if (selectedContract != null && selectedContract.getContractNumber() == contractNumber) {
                // Dont refresh fragment if it's the same contract
                return;
            }
            finish();
            start(this);

        }
        invalidateToolbar();
    }

    @Override
    public void onContractSelected(int contractNumber) {
        this.selectedContractNumber = contractNumber;
        showContractDetailFragment(contractNumber);
    }

    @Override
    public void onDealerMapSelected() {
        Intent starter = new Intent(this, DealerMapActivity.class);
        startActivity(starter);
    }


    public final void showContractDetailFragment(int contractNumber) {
        replaceFragmentAndPushInBackStack(ContractDetailFragment.Companion.newInstance(contractNumber));
        invalidateToolbar();
    }

    @Override
    public void onVouchersSelected(int contractNumber) {
        this.selectedContractNumber = contractNumber;
        if(contractNumber > 0) {
            replaceFragmentAndPushInBackStack(VoucherFragment.newInstance(contractNumber));
        }
    }

    @Override
    public void onEmailSelected(String email, String subject) {
        // A null address does nothing. With zero contracts the mail app opens directly with the
        // address and subject. With one or more, a bottom sheet is shown instead. Negative sizes
        // match neither branch.
        if (email != null) {
            ContractRepository.getInstance().getContractSize(contractSize -> {
                if (contractSize == 0) {
                    IntentUtils.openEmailIntent(ContractActivity.this, email, subject);
                }
                if (contractSize >= 1) {
                    BottomEmailDialogFragment bottomSheetDialogFragment
                            = new BottomEmailDialogFragment();

                    bottomSheetDialogFragment.show(getSupportFragmentManager(),
                            bottomSheetDialogFragment.getTag());
                }
            });
        }
    }

    @Override
    public void onDealerDetailSelected(int position) {

        // img_company is looked up across the whole activity. If found, it gets the position as
        // its transition name and goes to the detail screen as a shared view; otherwise the detail
        // starts without one.
        View iconImageView = findViewById(R.id.img_company);
        if (iconImageView != null) {
            iconImageView.setTransitionName(String.valueOf(position));
            Timber.d("found image from main recyclerview");
            DealerDetailActivity.start(ContractActivity.this, iconImageView, position);
        } else {
            DealerDetailActivity.start(ContractActivity.this, null, position);
        }
    }

    @Override
    public void onCarLocationSelected(Contract contract, boolean isAuto) {
        // This and the following navigation callbacks ignore a null contract and push one screen
        // per call. Each screen is keyed by contract number, except maintenance, which receives
        // the whole contract.
        if (contract != null) {
            replaceFragmentAndPushInBackStack(LocateCarFragment.newInstance(contract.getContractNumber(), isAuto));
        }
    }

    @Override
    public void onCarInfoSelected(Contract contract) {
        if (contract != null ) {
            replaceFragmentAndPushInBackStack(VehicleDetailsFragment.Companion.newInstance(contract.getContractNumber()));
        }
    }

    @Override
    public void onCarContractSelected(Contract contract) {
        if (contract != null ) {
            replaceFragmentAndPushInBackStack(WarrantyDetailsFragment.Companion.newInstance(contract.getContractNumber()));
        }
    }

    @Override
    public void onCarMaintenanceSelected(Contract contract) {
        if (contract != null ) {
            replaceFragmentAndPushInBackStack(NextMOTFragment.newInstance(contract));
        }
    }

    @Override
    public void onEmailSelected(Contract contract) {
        if (contract != null ) {
            replaceFragmentAndPushInBackStack(EmailComposeFragment.newInstance(contract.getContractNumber()));
        }
    }

    @Override
    public void onTeamSelected(String url) {
        // The url is passed through as it is, with no null check.
        replaceFragmentAndPushInBackStack(TeamFragment.Companion.newInstance(url));
    }

    @Override
    public void onVehicleSelected(UserVehicle carIdentifier) {
        if(carIdentifier != null){
            // Keyed by the vehicle's identification number; a null vehicle is ignored.
            replaceFragmentAndPushInBackStack(VehicleInfoFragment.Companion.newInstance(carIdentifier.getIdentification_number()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registrations made in onCreate and onNewIntent.
        AppShortCutController.getInstance().unregister(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Every fragment in the fragment manager receives the result, including ones that did not
        // make the request, so each must check requestCode.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContractsUpdatedEvent contractsUpdatedEvent) {
        Timber.d(Util.descName());

        // Runs on the main thread, and only while resumed. A nonzero error count shows the banner
        // with the update-failed text only while isConnected() is true; otherwise the banner is
        // left unchanged. Zero errors hide it.
        if (contractsUpdatedEvent.updateContractsErrors != 0) {
            if (isConnected()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
                ((TextView) layoutNoInternet.findViewById(R.id.tvNetworkError)).setText(
                        getString(R.string.FailedContractUpdateAlert_Message));
            }
        } else {
            layoutNoInternet.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadNotificationEvent unreadNotificationEvent) {
        Timber.d(Util.descName());
        // Runs on the main thread and passes the unread count straight to the inbox badge.
        setMessageBadgdeCounter(unreadNotificationEvent.getUnreadNotificationCount());
    }

    public final boolean isListFragment(){
        return getCurrentFragment() instanceof ContractListFragment;
    }

    @Override
    public void onAddContractShortcut() {
        // Starts the same registration flow as the new-contract menu item.
        RegisterActivity.Companion.startForResult(this);
    }

    @Override
    public void onDealerShortcut() {
        // Opens the favourite dealer's detail with its dealer id as the position argument; onError
        // does nothing.
        DealerRepository.getInstance().getFavoriteShopIfExists(new SingleDealerCallback() {
            @Override
            public void onSuccess(CarDealer carDealer) {
                onDealerDetailSelected(carDealer.getDealerId());
                    }

                    @Override
                    public void onError() {

                    }
                });

    }

    @Override
    public void onVoucherShortcut(String contractNumber) {
        // A null number is ignored. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        if(contractNumber == null) return;
        onVouchersSelected(Integer.valueOf(contractNumber));
    }

    @Override
    public void onPushMessageReceived(@NonNull PushMessage pushMessage) {
        // Payment counts as on only when the app config has a payment section and that section is
        // enabled.
        boolean isExtensionPayment = ApplicationController.getInstance().getAppConfig().getPayment() != null &&
                ApplicationController.getInstance().getAppConfig().getPayment().isEnabled();


        // Extension pushes open payment when the contract is known, and fall back to the inbox
        // when it is not, once per push. Only this branch calls consumePushMessage.
        if (pushMessage.isExtension() == 1 && isExtensionPayment) {
            LiveData<Contract> pushContract = contractViewModel.getContract(pushMessage.getContractNumber());
            // All observers this activity holds on pushContract are removed in the first callback,
            // so the first value decides, whether it is null or a contract.
            pushContract.observe(this, contract -> {
                        pushContract.removeObservers(this);

                        if(contract != null) {
                            PaymentActivity.Companion.startActivityForExtension(this, contract.getContractNumber(), contract.getContractCode(), false, false);
                        }else{
                            replaceFragmentAndPushInBackStack(InboxFragment.newInstance(true, pushMessage));
                        }

                        consumePushMessage();
                    });
        } else {
            // Any other push, or an extension push while payment is off, opens the inbox with the
            // message passed in.
            replaceFragmentAndPushInBackStack(InboxFragment.newInstance(true, pushMessage));
        }
    }
}

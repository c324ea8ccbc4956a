/*
 * Hosts the main screen: a drawer of links to other screens, a bottom bar that switches among five
 * tab fragments kept alive in one container, and an adaptive bottom banner ad that is gated on ad
 * consent. onCreate inflates the binding and may ask for the device lock. It then adds all tabs
 * with home shown, wires the listeners, applies notification extras and starts gathering consent.
 * Tab changes normally pass through onNavigationItemSelected into switchFragment, which sets the
 * toolbar for the tab and swaps visibility, while currentFragment holds the tab on screen. Child
 * screens opened for a result, and the first onResume, make the tabs reload their data.
 */
package com.veldebex.daily.expense.activity

import app.ads.loadAdView
import core.AccountModelUtils
import account.model.GoogleMobileAdsConsentManager
import core.SdkVersion
import app.budget.data.ExpenseDbHelper
import app.ui.binding.MainDrawerBinding
import app.review.FeedbackEmailDialog
import app.review.ReviewPrompter
import app.transfer.ui.BaseFragment
import app.transfer.ui.ExpenseScreenFragment as ExpenseFragment
import app.transfer.ui.HomeFragment
import app.transfer.ui.IncomeScreenFragment as IncomeFragment
import app.transfer.ui.TransferListFragment
import app.util.ToastHelper
import app.notification.DailyAlarmScheduler
import permission.PermissionUtils
import report.ReportFragment
import util.FragmentSwitcher
import util.NavigationActions
import util.NavigationActions as ResultNavigationActions

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.app.KeyguardManager
import util.PreferenceHelper
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.FormError
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.debt.DebtMainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity(),
    View.OnClickListener,
    DrawerLayout.DrawerListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    NavigationView.OnNavigationItemSelectedListener {

    companion object

    /**
     * Requested only on API 33 and later. It is null below that, which makes setupInitialUi
     * schedule the daily alarm at once instead of asking.
     */
    private val notificationPermissions =
        if (SdkVersion.isAtLeast(33)) {
            PermissionUtils.getNotificationPermissions()
        } else {
            null
        }

    /**
     * Registered in a field initializer so the launcher exists before the activity reaches
     * STARTED, as AndroidX requires of result launchers. The answer goes to onPermissionsResult.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        onPermissionsResult(grants)
    }

    /**
     * Set by the first global layout of the ad container in setupConsent. initializeAds checks it
     * after starting the SDK, so its banner load happens only once the container has been laid
     * out.
     */
    private val getBannerLoaded = AtomicBoolean(false)

    // Create an ad size for adaptive ads.
    private val adSize: AdSize
        get() {
            // The banner width is the window width converted from pixels to dp. For example, 1080
            // px at density 2.75 gives 392 dp. On API 30+ the current window bounds replace the
            // display width, so a split-screen window gets a narrower banner.
            val density = resources.displayMetrics.density
            var adWidthPixels = resources.displayMetrics.widthPixels.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = this.windowManager.currentWindowMetrics
                adWidthPixels = windowMetrics.bounds.width().toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Each tab is created once with the activity and reused. setupInitialUi adds all five to the
     * same container, and later switches only toggle which one is visible.
     */
    private val homeFragment : BaseFragment = HomeFragment()
    private val reportFragment : BaseFragment = ReportFragment()
    private val incomeFragment : BaseFragment = IncomeFragment()
    private val expenseFragment : BaseFragment = ExpenseFragment()
    private val transferFragment : BaseFragment = TransferListFragment()

    /**
     * The tab on screen. switchFragment hides and replaces it, and the back button, the action
     * button and permission forwarding all branch on its type.
     */
    private var currentFragment : BaseFragment = homeFragment
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    //Drawer state to track whether it's opened or closed
    private var isDrawerOpen = false
    /**
     * Makes onResume reload the tabs only the first time this instance resumes.
     */
    private var initialLoadDone = false
    /**
     * Armed by the first back press on the home tab so that the second press exits. Any navigation
     * selection disarms it.
     */
    private var backPressedOnce = false

    /**
     * Swapped in by onDrawerStateChanged: the open icon plays while the drawer closes, and the
     * close icon plays while it opens.
     */
    private var openIconDrawable : AnimatedVectorDrawable? = null
    private var closeIconDrawable : AnimatedVectorDrawable? = null
    private lateinit var dataBinding : MainDrawerBinding

    /**
     * Paused, resumed and destroyed along with the activity. bottomAdView is set from the banner
     * load callbacks.
     */
    private var topAdView: AdView? = null
    private var bottomAdView: AdView? = null
    /**
     * Guards initializeAds, which both setupConsent and the consent callback may call.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      // The binding must be inflated and set as content before anything below touches its views.
      dataBinding = MainDrawerBinding.inflate(layoutInflater)
      val v = dataBinding.root
      setContentView(v)

      // With app protection on, the device lock is asked for first; onActivityResult (244) ends the
      // app unless it is confirmed.
      if (savedInstanceState == null && PreferenceHelper.getPreferences(this, "appProtection").getBoolean("isAppProtectionEnabled", false)) {
        (getSystemService(KEYGUARD_SERVICE) as KeyguardManager).createConfirmDeviceCredentialIntent(null, null)?.let { startActivityForResult(it, 244) }
      }

      // Runs on every creation, including recreation after a configuration change.
      ReviewPrompter.incrementLaunchCount()

      AccountModelUtils.setup(this)
      // Tabs are added before the listeners are wired and before intent extras are read.
      setupInitialUi()

      dataBinding.menuButton.setOnClickListener(this)
      dataBinding.actionButton.setOnClickListener(this)
      dataBinding.drawerLayout.addDrawerListener(this)
      dataBinding.navigationView.setNavigationItemSelectedListener(this)
      // Listeners are attached before handleIntentExtras, so setting selectedItemId there runs
      // onNavigationItemSelected and actually switches the tab.
      dataBinding.bottomNav.setOnNavigationItemSelectedListener(this)

      // The casts require these drawables to be animated vectors; any other drawable type would
      // throw here.
      openIconDrawable = getDrawable(R.drawable.animated_menu_open) as AnimatedVectorDrawable

      closeIconDrawable = getDrawable(R.drawable.animated_menu_close) as AnimatedVectorDrawable

      intent?.let { handleIntentExtras(it) }

      // Consent gathering runs last. Ads are initialized either from its callback or from the
      // immediate canRequestAds check, whichever sees consent first.
      setupConsent()
    }

    /**
     * Delivers notification extras when the running activity is brought back with a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
      super.onNewIntent(intent)
      if (intent != null){
        handleIntentExtras(intent)
      }
    }

    /*
    * method hanlde intent and extra data API
    */
    private fun handleIntentExtras(intent: Intent) {
      try {

        // Acts only when calledFrom is exactly Notification, case-sensitive, and transactionType
        // is tableIncome or tableExpense. Any other combination does nothing.
        val calledFrom: String? = intent.getStringExtra("calledFrom")
        val transactionType = intent.getStringExtra("transactionType")
        if (!transactionType.isNullOrEmpty() && !calledFrom.isNullOrEmpty()){
          if (calledFrom.equals("Notification",false)){
            if (transactionType == "tableIncome"){

              // Selecting the tab goes through onNavigationItemSelected, which shows the fragment
              // before the add flow starts on it. The add flow starts even when the tab was
              // already current.
              if (currentFragment !is IncomeFragment) {
                dataBinding.bottomNav.selectedItemId = R.id.income
              }
              (incomeFragment as IncomeFragment).startAddTransaction(transactionType)
            }
            else if (transactionType == "tableExpense"){
              if (currentFragment !is ExpenseFragment) {
                dataBinding.bottomNav.selectedItemId = R.id.expense
              }
              (expenseFragment as ExpenseFragment).startAddTransaction(transactionType)
            }
          }
        }
      }
      catch (e: Exception){
        // A failure here is only printed, so a malformed intent does not stop onCreate or
        // onNewIntent.
        e.printStackTrace()
      }
    }

    /*
     * method to initialize the Mobile Ads SDK once, off the main thread
     */
    private fun initializeAds() {
      // getAndSet lets only the first caller continue, even when setupConsent and the consent
      // callback both get here.
      if (isMobileAdsInitializeCalled.getAndSet(true)) {
        return
      }
      val requestConfig = RequestConfiguration.Builder().setTestDeviceIds(listOf(
        "TEST_DEVICE_ID")).build()
      MobileAds.setRequestConfiguration(requestConfig)
      // MobileAds.initialize runs on the IO dispatcher with an empty completion callback. The
      // banner load is posted to the main thread once initialize returns, not from that callback.
      CoroutineScope(Dispatchers.IO).launch {
        MobileAds.initialize(this@MainActivity) { }

        runOnUiThread {
          // Loads here only if the container has already been laid out; otherwise the layout
          // listener in setupConsent handles it.
          if(getBannerLoaded.get()){
            loadBannerAd()
          }
        }
      }
    }

    private fun setupInitialUi() {
        val permission = notificationPermissions
        // An empty array is treated like null, so the alarm is scheduled without asking.
        if (!permission.isNullOrEmpty()) {
            permissionLauncher.launch(permission)
        } else {
            // Below API 33 posting needs no permission, so the reminder is set at once.
            DailyAlarmScheduler.scheduleDailyAlarm(this)
        }

        // Four tabs are added hidden, and home is added and shown last, so the screen matches the
        // initial value of currentFragment.
        FragmentSwitcher.addFragment(this,incomeFragment,R.id.home_container)
        FragmentSwitcher.addFragment(this,expenseFragment,R.id.home_container)
        FragmentSwitcher.addFragment(this,reportFragment,R.id.home_container)
        FragmentSwitcher.addFragment(this,transferFragment,R.id.home_container)
        FragmentSwitcher.addAndShowFragment(this, homeFragment, R.id.home_container)
        // switchFragment to home later hides this title in favor of the account spinner.
        dataBinding.titleText.text = resources.getString(R.string.app_name)
    }

    private fun loadBannerAd(){
      // The callback keeps the created view in bottomAdView so the lifecycle methods can pause,
      // resume and destroy it.
      loadAdView(adSize, getString(R.string.banner_ads_id), dataBinding.adViewContainer){
        adView-> bottomAdView = adView as AdView
      }
    }

    private fun setupConsent() {
      googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
      // gatherConsent answers asynchronously through onConsentInfoUpdated. The check on the next
      // line covers the case where ads can already be requested at this point.
      googleMobileAdsConsentManager.gatherConsent(this) { consentError ->
        onConsentInfoUpdated(consentError)
      }
      if (googleMobileAdsConsentManager.canRequestAds()) initializeAds()
      val vto = dataBinding.adViewContainer.viewTreeObserver
      // The listener stays registered and fires on every layout pass, but getAndSet lets only the
      // first pass try to load. If consent is missing then, the flag is still set, so
      // initializeAds loads the banner once consent arrives.
      vto.addOnGlobalLayoutListener {
        if(!getBannerLoaded.getAndSet(true)){
          loadBannerIntoContainer()
        }
      }
    }

    // Callback function to handle consent info updates
    private fun onConsentInfoUpdated(consentError: FormError?) {
      // A consent error is only logged. The canRequestAds check still runs, so ads can start
      // whenever the consent state allows.
      consentError?.let { Log.d("MainActivity", "${it.errorCode}: ${it.message}") }
      if(googleMobileAdsConsentManager.canRequestAds()){
        initializeAds()
      }
      if(googleMobileAdsConsentManager.isPrivacyOptionsRequired()){
        // Asks the framework to rebuild the options menu through onCreateOptionsMenu.
        invalidateOptionsMenu()
      }
    }

    private fun loadBannerIntoContainer() {
      // Does nothing without consent. The banner then comes from initializeAds after consent,
      // because getBannerLoaded is already set.
      if(googleMobileAdsConsentManager.canRequestAds()) {
        loadAdView(
          adSize, getString(R.string.banner_ads_id), dataBinding.adViewContainer
        ) { adView ->
          bottomAdView = adView as AdView
        }
      }
    }

    private fun onPermissionsResult(grants: Map<String, Boolean>) {
        // An interrupted request, or one made while another is still open, gives an empty grant
        // map, which grants nothing. The daily alarm is scheduled only if every requested
        // permission is granted.
        val allGranted = grants.isNotEmpty() && grants.values.all { it }
        if (allGranted) {
            DailyAlarmScheduler.scheduleDailyAlarm(this)
        }
    }

    /*
    * method to select bottom tab API
    */
    fun selectBottomTab(table: String?) {
      // Other values, including null, leave the tab unchanged. Setting selectedItemId runs
      // onNavigationItemSelected, which switches the fragment.
      if (table == "tableIncome") {
        dataBinding.bottomNav.selectedItemId = R.id.income
      } else if (table == "tableExpense") {
        dataBinding.bottomNav.selectedItemId = R.id.expense
      }
    }

    /*
     * method to init an fragment result API
     */
    fun resetFragments() {
        // Reloads the report, income and expense tabs but not home or transfer.
        reportFragment.reload(null)
        incomeFragment.reload(null)
        expenseFragment.reload(null)
    }

    /*
     * method to update an fragment result API
     */
    fun refreshHomeFragment(){
        // Only home and report reload here, and the review prompt check comes first on every
        // refresh.
        ReviewPrompter.maybeShowReviewPrompt(this)

        //Reload homeFragment API
        homeFragment.reload(null)

        //Reinitialize reportFragment API
        reportFragment.reload(null)
    }

    /*
     * method to reload an fragment result API
     */
    fun reloadHomeFragment(){
      //Reload homeFragment
      (homeFragment as HomeFragment).setAccountSpinner(dataBinding.accountSpinner)
      //Reinitialize reportFragment
      reportFragment.reload(null)
      //Reinitialize incomeFragment
      incomeFragment.reload(null)
      //Reinitialize expenseFragment
      expenseFragment.reload(null)
      //Reinitialize transferFragment
      transferFragment.reload(null)
    }

    /*
     * method to clear an fragment result API
     */
    fun clearHomeFragment(){
        //Reload homeFragment

        homeFragment.reload(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // 241, 242 and 243 come from the categories, settings and account screens opened in the
      // drawer. On RESULT_OK, every tab except home reloads and home gets the account spinner
      // again. 244 is the device lock check started in onCreate.
      when(requestCode){
        241, 242, 243 ->{
          if (resultCode == RESULT_OK) {
            reloadHomeFragment()
          }
        }
        244 ->{
          if (resultCode != RESULT_OK) {
            // Any result other than RESULT_OK, such as a cancelled lock screen, closes the main
            // screen.
            finish()
          }
        }
      }
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()"))
    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
      // Back first closes an open drawer. From any other tab it returns to home, and only on home
      // does the two-press exit apply.
      if(dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)){
        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
      }
      else{
        if(currentFragment is HomeFragment){
          if(!backPressedOnce){
            // Nothing resets the flag on a timer, so the next back press on home exits however
            // much later it comes, unless a navigation item is chosen in between.
            ToastHelper.show("Please press back again to exit",this)
            backPressedOnce = true
          }
          else{
            finish()
          }
        }
        else{
          // Highlights home in the bottom bar and runs onNavigationItemSelected, which also
          // switches to home.
          dataBinding.bottomNav.selectedItemId = R.id.home
          switchFragment(homeFragment)
        }
      }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
      // Any bottom or drawer selection disarms the double-back exit.
      backPressedOnce = false
      when (item.itemId) {
        // Bottom navigation items
        R.id.home -> {
            switchFragment(homeFragment)
            // Returning true lets the bottom bar mark the tab as selected.
            return true
        }
        R.id.report -> {
            switchFragment(reportFragment)
            return true
        }
        R.id.income -> {
            switchFragment(incomeFragment)
            return true
        }
        R.id.expense -> {
            switchFragment(expenseFragment)
            return true
        }
        R.id.transfer -> {
            switchFragment(transferFragment)
            return true
        }
        // Navigation view items
        R.id.navCategories -> {
          // Categories, settings and account open for a result with codes 241 to 243, which
          // onActivityResult turns into a tab reload.
          val categoryIntent = Intent(this, CategoryActivity::class.java)
          ResultNavigationActions.applyOptions(categoryIntent)
          startActivityForResult(categoryIntent, 241)
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navSettings -> {
          val settingsIntent = Intent(this, SettingsActivity::class.java)
          ResultNavigationActions.applyOptions(settingsIntent)
          startActivityForResult(settingsIntent, 242)
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navAccount -> {
          val accountIntent = Intent(this, AccountActivity::class.java)
          ResultNavigationActions.applyOptions(accountIntent)
          startActivityForResult(accountIntent, 243)
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navFeedback -> {
          val dialog: DialogFragment = FeedbackEmailDialog.newInstance(2)
          dialog.isCancelable = false // Not dismissed on outside touch
          dialog.show(supportFragmentManager, "userFeedbackTag")
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navAbout -> {
          // About, grand total, debt and budget are started with no result, so returning from them
          // reloads nothing.
          val aboutIntent = Intent(this, AboutActivity::class.java)
          NavigationActions.applyOptions(aboutIntent)
          startActivity(aboutIntent)
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navRestorePurchase -> {
            // The restore actions are handed to AccountModelUtils with this activity as the
            // context.
            AccountModelUtils.restorePurchase(this)
            dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navRestoreData -> {
            AccountModelUtils.restoreData(this)
            dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navGrandTotal -> {
            val totalIntent = Intent(this, GrandTotalActivity::class.java)
            NavigationActions.applyOptions(totalIntent)
          startActivity(totalIntent)
          dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navDebt -> {
            val budgetIntent = Intent(this, DebtMainActivity::class.java)
            NavigationActions.applyOptions(budgetIntent)
            startActivity(budgetIntent)
            dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        R.id.navBudget -> {
            val budgetIntent = Intent(this, BudgetActivity::class.java)
            NavigationActions.applyOptions(budgetIntent)
            startActivity(budgetIntent)
            dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
      }
      // Drawer items fall through to here and return false, so the navigation view does not keep
      // them checked.
      return false
    }

    /*
     * method to switch an fragment
     */
    private fun switchFragment(fragment: BaseFragment) {
      try {
        // Toolbar per tab: home shows the account spinner instead of a title. The action button is
        // visible only on income and expense, the two tabs onClick can add to. INVISIBLE keeps the
        // button's space, while GONE frees it.
        when(fragment){
          is HomeFragment  ->{
            dataBinding.titleText.visibility = View.GONE
            dataBinding.actionButton.visibility = View.INVISIBLE
            dataBinding.accountSpinner.visibility = View.VISIBLE
          }
          is ReportFragment  ->{
            dataBinding.titleText.text = resources.getString(R.string.reports)
            dataBinding.titleText.visibility = View.VISIBLE
            dataBinding.actionButton.visibility = View.INVISIBLE
            dataBinding.accountSpinner.visibility = View.GONE
          }
          is IncomeFragment  ->{
            dataBinding.titleText.text = resources.getString(R.string.income)
            dataBinding.actionButton.visibility = View.VISIBLE
            dataBinding.titleText.visibility = View.VISIBLE
            dataBinding.accountSpinner.visibility = View.GONE
          }

          is ExpenseFragment  ->{
            dataBinding.titleText.text = resources.getString(R.string.expense)
            dataBinding.actionButton.visibility = View.VISIBLE
            dataBinding.titleText.visibility = View.VISIBLE
            dataBinding.accountSpinner.visibility = View.GONE
          }

          is TransferListFragment  ->{
            dataBinding.titleText.text = resources.getString(R.string.transfer_list_title)
            dataBinding.actionButton.visibility = View.INVISIBLE
            dataBinding.titleText.visibility = View.VISIBLE
            dataBinding.accountSpinner.visibility = View.GONE
          }
        }

        // The old tab is told it is hidden before the swap, and the new tab that it is shown
        // after. currentFragment moves last, so if a step throws, the exception is printed and
        // currentFragment keeps its old value.
        currentFragment.onFragmentHidden()

        FragmentSwitcher.showFragment(this,fragment,currentFragment)

        fragment.onFragmentShown()
        currentFragment = fragment
      }
      catch (e: Exception){
        e.printStackTrace()
      }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.menuButton -> {
                //Open the drawer
                if (isDrawerOpen) {
                    // If drawer is already open, close it
                    dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    dataBinding.drawerLayout.openDrawer(GravityCompat.START)
                }
            }
            R.id.actionButton -> {
                // On other tabs the button is hidden, and a click does nothing.
                if(currentFragment is IncomeFragment){
                    (currentFragment as IncomeFragment).startAddTransaction("tableIncome")
                }
                else if(currentFragment is ExpenseFragment){
                    (currentFragment as ExpenseFragment).startAddTransaction("tableExpense")
                }
            }
        }
    }

    /**
     * Slide progress is not used; the icons change in onDrawerStateChanged.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {
        isDrawerOpen = true
    }

    override fun onDrawerClosed(drawerView: View) {
        isDrawerOpen = false
    }

    override fun onDrawerStateChanged(newState: Int) {
        // SETTLING marks the start of an open or close animation. Since isDrawerOpen changes only
        // when the animation ends, true here means the drawer is closing.
        if (newState == DrawerLayout.STATE_SETTLING) {
            if (isDrawerOpen) {
                // Drawer is closing
                dataBinding.menuButton.setImageDrawable(openIconDrawable)
                openIconDrawable?.start()
            } else {
                // Drawer is opening
                dataBinding.menuButton.setImageDrawable(closeIconDrawable)
                closeIconDrawable?.start()
            }
        }
    }

    override fun onResume() {
        // Resume the AdView.
        topAdView?.resume()
        // Ad views resume before super.onResume and pause before super.onPause.
        bottomAdView?.resume()
        super.onResume()
        // The first resume reloads every tab except home through reloadHomeFragment, which also
        // hands the account spinner to home. Later resumes reload nothing here.
        if(!initialLoadDone) {
          reloadHomeFragment()
          initialLoadDone = true
        }
    }

    override fun onPause() {
        topAdView?.pause()
        bottomAdView?.pause()
        super.onPause()
    }

    /** Called before the activity is destroyed. */
    override fun onDestroy() {
        topAdView?.destroy()
        bottomAdView?.destroy()
        // ExpenseDbHelper is closed after the ad views are destroyed and before super.onDestroy.
        ExpenseDbHelper.close()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
      // The activity result launchers (the reminder's and the export's) get their answers here.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      try {
        // Only the income and expense tabs receive the other permission results, and only while
        // they are current.
        when(currentFragment){

          is IncomeFragment  ->{
            (currentFragment as IncomeFragment).onRequestPermissionsResult(requestCode, permissions, grantResults)
          }

          is ExpenseFragment  ->{
            (currentFragment as ExpenseFragment).onRequestPermissionsResult(requestCode, permissions, grantResults)
          }
        }
      }
      catch (e: Exception){
        // An exception from a fragment's handler is printed, not rethrown.
        e.printStackTrace()
      }
    }
}

/*
 * Builds the settings screen: a profile header for the first identity provider flagged as profile,
 * then titled sections. The sections combine identity-provider toggles with settings items that
 * enabled modules contribute. The whole list is rebuilt in onViewCreated and again on every
 * resume. While resumed, a broadcast receiver for identity status changes refreshes the toggles.
 * onResume registers that receiver and onPause unregisters it, so the two calls must stay paired.
 */
package com.briterio.profile.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.descendants
import androidx.core.view.updatePadding
import co.novemberfive.android.ui.util.onClick
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.analytics.Analytics
import com.briterio.base.util.flattenList
import com.briterio.base.view.CoreFragment
import com.briterio.identityprovider.IdentityProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.profile.R
import com.briterio.profile.databinding.ProfileViewSettingsBinding
import com.briterio.profile.view.IdentityProviderToggleLayout
import com.briterio.settings.SettingsItem
import dev.chrisbanes.insetter.Insetter

class SettingsFragment : CoreFragment(R.layout.profile_view_settings) {

  /**
   * Assigned in onViewCreated; configureProfileSection reads it, so it must not run before that
   * point.
   */
  private lateinit var binding: ProfileViewSettingsBinding

  /**
   * Each access looks the view up again and yields null when the fragment has no view.
   */
  private val toolbar: Toolbar? get() = view?.findViewById(R.id.toolbar)
  private val toolbarTitle: TextView? get() = view?.findViewById(R.id.txt_toolbar_title)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    Analytics.getAnalytics().trackSettingsView()

    binding = ProfileViewSettingsBinding.bind(view)

    // Uses the "nav_title" argument that Module copies from the deep link, or the default settings
    // title if that argument is absent.
    toolbarTitle?.text = arguments?.getString("nav_title") ?: getString(R.string.settings_title)

    updateSettingsItems(view)
    requireView().findViewById<TextView>(R.id.txtVersionInfo).text = getString(R.string.app_build_info)

    // The toolbar stops consuming window insets itself; the listener below pads its top by the top
    // inset and pads the version text's bottom by the bottom inset.
    toolbar?.fitsSystemWindows = false

    Insetter.setOnApplyInsetsListener(view) { v, insets, initialState ->
      toolbar?.updatePadding(top = insets.systemWindowInsetTop)
      requireView().findViewById<TextView>(R.id.txtVersionInfo).updatePadding(bottom = insets.systemWindowInsetBottom)
    }
  }

  private fun updateSettingsItems(view: View) {
    // Clearing first matters because the list is built both in onViewCreated and in every
    // onResume; without this, the sections would pile up.
    requireView().findViewById<LinearLayout>(R.id.settings_container).removeAllViews()

    val identityProviders: Collection<IdentityProvider> = IdentityProviderManager.getInstance().identityProviders

    // Profile section
    val profileIdentityProvider = identityProviders.firstOrNull { it.showInSettingsAsProfile }
    // Only the first provider flagged as profile is shown; with none, the header is hidden.
    configureProfileSection(profileIdentityProvider)

    // Sections
    val socialIdentityProviders = identityProviders.filter { it.showInSettings }
      .sortedBy { it.identity != null }
    // sortedBy puts providers with no identity (false) before signed-in ones (true) and keeps the
    // original order within each group. Each toggle is inflated with the container for layout
    // params but not attached, then wrapped as an item with order 100 under the social section
    // title.
    val socialIdentityProvidersSettingsSection = socialIdentityProviders.map {
      val viewSettings = LayoutInflater.from(view.context).inflate(R.layout.profile_li_identity_toggle, requireView().findViewById(R.id.settings_container), false) as IdentityProviderToggleLayout
      viewSettings.configure(it)
      SettingsItem(100, getString(R.string.settings_section_social_title), viewSettings)
    }

    // Module items
    val app = CoreApp.from(view.context)

    // Only enabled modules the app actually has are kept; getModuleFeature may still yield null,
    // and those entries are dropped with the null item lists below.
    val modules = Modules.ENABLED_MODULES.filter { app.hasModule(it) }
        .map { app.getModuleFeature(it, IModule::class.java) }

    val otherSettingsSection = modules.map { it?.getSettingItems(view.context) }
      .filterNotNull()
      .flattenList()

    // Sorting before groupBy matters because groupBy keeps first-seen key order. Items with orders
    // 20 in "B", 50 in "A" and 100 social therefore give sections in the order B, A, social, with
    // items inside each sorted by order. Items sharing a section string merge into one section.
    val sections = (otherSettingsSection + socialIdentityProvidersSettingsSection)
      .sortedBy { it.order }
      .groupBy { it.section }

    sections.forEach {
      val sectionView = LayoutInflater.from(view.context).inflate(R.layout.profile_view_settings_section, requireView().findViewById(R.id.settings_container), false)
      sectionView.findViewById<TextView>(R.id.txtSectionTitle).text = it.key
      it.value.map { it.view }.forEach { itemView ->
        sectionView.findViewById<ViewGroup>(R.id.section_item_container).addView(itemView)
      }
      // Each section is added to the container directly, so identity toggles sit inside section
      // views; the toggle refresh in onResume and updateReceiver walks all descendants.
      requireView().findViewById<LinearLayout>(R.id.settings_container).addView(sectionView)
    }
  }

  private fun configureProfileSection(profileIdentityProvider: IdentityProvider?) {
    // With no profile provider, the header is hidden and nothing else in it is set.
    binding.profileContainer.profileContainer.visibility = if (profileIdentityProvider != null) View.VISIBLE else View.GONE
    if (profileIdentityProvider == null) {
      return
    }

    val context = binding.root.context
    val identity = profileIdentityProvider.identity

    // The "known" title needs only a first name. Missing parts become empty strings: firstName
    // "Ann" with a null lastName replaces {last_name} with "".
    if (identity?.firstName != null) {
      binding.profileContainer.txtTitle.text = context.getString(R.string.settings_profile_title_known)
          .replace("{first_name}", identity.firstName ?: "")
          .replace("{last_name}", identity.lastName ?: "")
          .replace("{email}", identity.email ?: "")
    } else {
      binding.profileContainer.txtTitle.text = context.getString(R.string.settings_profile_title_unknown)
    }

    // The button and description use the "known" texts only when first name, last name and email
    // are all present. So the title can read as known while these still read as unknown.
    if (identity?.firstName != null && identity.lastName != null && identity.email != null) {
      binding.profileContainer.btnEditTitle.text = context.getString(R.string.settings_profile_btn_edit_known)
      binding.profileContainer.txtDescription.text = context.getString(R.string.settings_profile_description_known)
          .replace("{first_name}", identity.firstName ?: "")
          .replace("{last_name}", identity.lastName ?: "")
          .replace("{email}", identity.email ?: "")
    } else {
      binding.profileContainer.btnEditTitle.text = context.getString(R.string.settings_profile_btn_edit_unknown)
      binding.profileContainer.txtDescription.text = context.getString(R.string.settings_profile_description_unknown)
    }

    // Always opens the email provider's form, whichever provider is the profile one. It does
    // nothing when the context is not an Activity, no email provider exists, or showForm is null.
    binding.profileContainer.btnEdit.onClick { clickedView ->
      val activity = clickedView.context as? Activity ?: return@onClick
      IdentityProviderManager.getInstance().getIdentityProvider(IdentityProvider.IDENTITY_PROVIDER_ID_EMAIL)?.let {
        it.showForm?.invoke(activity)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    activity?.registerReceiver(updateReceiver, IntentFilter(IdentityProviderManager.ACTION_STATUS_CHANGE))
    view?.let { updateSettingsItems(it) }
    // Toggles sit inside section views, so all descendants are searched rather than direct
    // children.
    requireView().findViewById<LinearLayout>(R.id.settings_container).descendants.mapNotNull { it as? IdentityProviderToggleLayout }.forEach {
      it.refreshState()
    }
  }

  /**
   * Matches the registration in onResume; the receiver is only active while the fragment is
   * resumed.
   */
  override fun onPause() {
      super.onPause()
      activity?.unregisterReceiver(updateReceiver)
  }

  /**
   * A status change only refreshes the existing toggles. It does not rebuild sections or the
   * profile header; that happens on the next resume.
   */
  private val updateReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      requireView().findViewById<LinearLayout>(R.id.settings_container)?.descendants?.mapNotNull { it as? IdentityProviderToggleLayout }?.forEach {
        it.refreshState()
      }
    }
  }
}

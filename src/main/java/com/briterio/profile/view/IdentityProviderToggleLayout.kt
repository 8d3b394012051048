/*
 * Ties one settings row to an IdentityProvider. configure stores the provider, binds the child
 * views, shows the title and current state, and only then attaches the switch listener. Turning
 * the switch on asks the provider to show its form in the hosting activity; turning it off clears
 * the stored identity. refreshState must only run after configure, because binding is lateinit.
 */
package com.briterio.profile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import co.novemberfive.android.ui.util.activity
import com.briterio.identityprovider.IdentityProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.profile.databinding.ProfileLiIdentityToggleBinding

/** One identity provider in the settings: its name, the signed-in e-mail and an on/off switch. */
class IdentityProviderToggleLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private var provider: IdentityProvider? = null
  private lateinit var binding: ProfileLiIdentityToggleBinding

  /**
   * Ignores any change that arrives before a provider is set.
   */
  private val toggleListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
    val provider = provider ?: return@OnCheckedChangeListener
    if (isChecked) {
      // If there is no activity or showForm is null, nothing happens, and the switch stays checked
      // until refreshState resets it.
      activity?.let { provider.showForm?.invoke(it) }
    } else {
      IdentityProviderManager.getInstance().setIdentity(context, provider, null)
    }
  }

  fun configure(provider: IdentityProvider) {
    this.provider = provider
    binding = ProfileLiIdentityToggleBinding.bind(this)
    binding.txtTitle.text = provider.title
    refreshState()
    binding.btnToggle.setOnCheckedChangeListener(toggleListener)
  }

  fun refreshState() {
    val provider = provider ?: return
    // The listener is removed while isChecked is set, so this programmatic change neither opens
    // the form nor clears the identity.
    binding.btnToggle.setOnCheckedChangeListener(null)
    binding.btnToggle.isChecked = provider.identity != null
    binding.btnToggle.setOnCheckedChangeListener(toggleListener)
    binding.txtDescription.text = provider.identity?.email
  }
}

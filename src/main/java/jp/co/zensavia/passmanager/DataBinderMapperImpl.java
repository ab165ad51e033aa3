/*
 * Maps a layout resource id and an inflated root view to the binding class for that layout. A
 * static table turns each of the app's layout ids into a private code from 1 to 24. getDataBinder
 * switches on that code and then on the root view's tag, which names the resource folder variant
 * the view came from, such as the default folder or one with the sw600dp or sw600dp-land
 * qualifier. Unknown layout ids yield null, while a known layout with a missing or unrecognised
 * tag throws. The array form accepts views but never builds a binding.
 */
package jp.co.zensavia.passmanager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.AccountItemBindingImpl;
import app.binding.ActivateAccountBinding;
import app.binding.ActivationBindingAlt;
import app.binding.ActivationBindingImpl;
import app.binding.AppAccountItemBindingImpl;
import app.binding.AutofillSettingFragmentBindingImpl;
import app.binding.AutofillSettingItemBindingImpl;
import app.binding.ContentFrameBinding;
import app.binding.DomainItemBindingImpl;
import app.binding.DomainListBinding;
import app.binding.DomainListLayoutBinding;
import app.binding.FragmentContainerBindingImpl;
import app.binding.InputItemBindingImpl;
import app.binding.KeyImageBindingAlt;
import app.binding.KeyImageBindingImpl;
import app.binding.KeyNumberBindingAlt;
import app.binding.KeyNumberBindingImpl;
import app.binding.ListAccountFragmentBindingImpl;
import app.binding.LoginFormBinding;
import app.binding.LoginInfoBindingImpl;
import app.binding.PasswordFormBinding;
import app.binding.PinKeyBinding;
import app.binding.PinLockBinding;
import app.binding.PinLockScrollBinding;
import app.binding.PinLockScrollViewBinding;
import app.binding.PinPadBinding;
import app.binding.PrivacyScreenBinding;
import app.binding.SettingFragmentBinding;
import app.binding.SettingHeaderBinding;
import app.binding.SettingsFragmentBinding;
import app.binding.SetupBinding;
import app.binding.SyncBinding;
import app.binding.SyncLayoutBinding;
import app.binding.WebViewBindingImpl;
import app.binding.WelcomeBindingImpl;
import app.binding.WelcomeVariantBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 stands for a
   * layout this mapper does not know; each code must stay unique and have a matching case in
   * getDataBinder.
   */
  private static final int LAYOUT_ACCOUNTACTIVITY = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYPINKEYBOARD = 4;

  private static final int LAYOUT_ACTIVITYRELOGINTABLET = 5;

  private static final int LAYOUT_ACTIVITYWELCOME = 6;

  private static final int LAYOUT_AUTOFILLSETTINGFRAGMENT = 7;

  private static final int LAYOUT_DOMAINDETAILFRAGMENT = 8;

  private static final int LAYOUT_FRAGMENTACCOUNTDETAIL = 9;

  private static final int LAYOUT_FRAGMENTBIOMETRICAUTH = 10;

  private static final int LAYOUT_FRAGMENTINPUTHOST = 11;

  private static final int LAYOUT_FRAGMENTMAIN = 12;

  private static final int LAYOUT_FRAGMENTSETUPPRIVACY = 13;

  private static final int LAYOUT_FRAGMENTSYNC = 14;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 15;

  private static final int LAYOUT_ITEMAPPACCOUNT = 16;

  private static final int LAYOUT_ITEMAUTOFILLSETTING = 17;

  private static final int LAYOUT_ITEMINPUT = 18;

  private static final int LAYOUT_ITEMKEYIMAGE = 19;

  private static final int LAYOUT_ITEMKEYNUMBER = 20;

  private static final int LAYOUT_ITEMKEYTEXT = 21;

  private static final int LAYOUT_ITEMWEBACCOUNT = 22;

  private static final int LAYOUT_LISTACCOUNTFRAGMENT = 23;

  private static final int LAYOUT_PRIVACYSETTINGFRAGMENT = 24;

  /**
   * The initial capacity of 24 matches the number of entries the static block puts in, so filling
   * it never needs to grow the arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(24);

  static {
    // Keys are layout resource ids and values are the codes above; a layout added here also needs
    // a case in getDataBinder, otherwise its lookup succeeds but the switch matches nothing and
    // the method returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity, LAYOUT_ACCOUNTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pin_keyboard, LAYOUT_ACTIVITYPINKEYBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_re_login_tablet, LAYOUT_ACTIVITYRELOGINTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_fill_setting_fragment, LAYOUT_AUTOFILLSETTINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.domain_detail_fragment, LAYOUT_DOMAINDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_detail, LAYOUT_FRAGMENTACCOUNTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_biometric_auth, LAYOUT_FRAGMENTBIOMETRICAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_input_host, LAYOUT_FRAGMENTINPUTHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setup_privacy, LAYOUT_FRAGMENTSETUPPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sync, LAYOUT_FRAGMENTSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app_account, LAYOUT_ITEMAPPACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_autofill_setting, LAYOUT_ITEMAUTOFILLSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_input, LAYOUT_ITEMINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_key_image, LAYOUT_ITEMKEYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_key_number, LAYOUT_ITEMKEYNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_key_text, LAYOUT_ITEMKEYTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_web_account, LAYOUT_ITEMWEBACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_account_fragment, LAYOUT_LISTACCOUNTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_setting_fragment, LAYOUT_PRIVACYSETTINGFRAGMENT);
  }

  /**
   * Returns a single dependency, the data binding library's base adapters mapper, so the runtime
   * can also resolve layouts known to that mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves in two steps: layoutId to code through the table, then code plus root tag to a
   * binding constructor. For example, a view inflated from the layout-sw600dp-land folder for
   * activity_pin_keyboard gives code 4 and tag layout-sw600dp-land/activity_pin_keyboard_0, which
   * builds PinLockScrollViewBinding. A layout outside the table returns null instead of throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {
    // An id absent from the table reads as 0 and goes straight to the final null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag identifies which folder variant was inflated, so it must be read before any
      // binding is chosen; a null tag on a known layout throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has one case per code, and every case either returns a new binding or throws,
      // so no case falls through into the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTACTIVITY: {
          // Tags are compared by exact string equality, so only one test in a case can match and
          // the order of the tests does not change the result; here the sw600dp variant builds a
          // different class from the default one.
          if ("layout-sw600dp/account_activity_0".equals(tag)) {
            return new DomainListLayoutBinding(bindingComponent, view);
          }
          if ("layout/account_activity_0".equals(tag)) {
            return new DomainListBinding(bindingComponent, view);
          }
          // A known layout whose tag matches none of its variants throws with the received tag,
          // unlike an unknown layout, which gets null.
          throw new IllegalArgumentException("The tag for account_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          // activity_login has only a default-folder variant, so a tag from any qualified folder
          // is rejected.
          if ("layout/activity_login_0".equals(tag)) {
            return new ContentFrameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new SettingFragmentBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/activity_main_0".equals(tag)) {
            return new SettingHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPINKEYBOARD: {
          // Three variants each get their own class: sw600dp-land, sw600dp and the default folder;
          // a tag from any other folder reaches the throw.
          if ("layout-sw600dp-land/activity_pin_keyboard_0".equals(tag)) {
            return new PinLockScrollViewBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/activity_pin_keyboard_0".equals(tag)) {
            return new PinLockScrollBinding(bindingComponent, view);
          }
          if ("layout/activity_pin_keyboard_0".equals(tag)) {
            return new PinLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pin_keyboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRELOGINTABLET: {
          if ("layout/activity_re_login_tablet_0".equals(tag)) {
            return new FragmentContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_re_login_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new WelcomeBindingImpl(bindingComponent, view);
          }
          if ("layout-sw600dp/activity_welcome_0".equals(tag)) {
            return new WelcomeVariantBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOFILLSETTINGFRAGMENT: {
          if ("layout/auto_fill_setting_fragment_0".equals(tag)) {
            return new AutofillSettingFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for auto_fill_setting_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DOMAINDETAILFRAGMENT: {
          if ("layout/domain_detail_fragment_0".equals(tag)) {
            return new DomainItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for domain_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTDETAIL: {
          if ("layout/fragment_account_detail_0".equals(tag)) {
            return new LoginInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIOMETRICAUTH: {
          if ("layout/fragment_biometric_auth_0".equals(tag)) {
            return new ActivationBindingImpl(bindingComponent, view);
          }
          if ("layout-sw600dp/fragment_biometric_auth_0".equals(tag)) {
            return new ActivationBindingAlt(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_biometric_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINPUTHOST: {
          if ("layout-sw600dp/fragment_input_host_0".equals(tag)) {
            return new PasswordFormBinding(bindingComponent, view);
          }
          if ("layout/fragment_input_host_0".equals(tag)) {
            return new LoginFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_input_host is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new SettingsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        // As in the other two-variant cases, only the default and sw600dp tags are accepted; a tag
        // from sw600dp-land, for instance, is rejected.
        case  LAYOUT_FRAGMENTSETUPPRIVACY: {
          if ("layout/fragment_setup_privacy_0".equals(tag)) {
            return new SetupBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/fragment_setup_privacy_0".equals(tag)) {
            return new ActivateAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setup_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSYNC: {
          if ("layout/fragment_sync_0".equals(tag)) {
            return new SyncBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/fragment_sync_0".equals(tag)) {
            return new SyncLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_web_view_0".equals(tag)) {
            return new WebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
        }
        // The remaining item layouts, apart from the three key items, each have a single
        // default-folder variant mapped to one binding class.
        case  LAYOUT_ITEMAPPACCOUNT: {
          if ("layout/item_app_account_0".equals(tag)) {
            return new AppAccountItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_app_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAUTOFILLSETTING: {
          if ("layout/item_autofill_setting_0".equals(tag)) {
            return new AutofillSettingItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_autofill_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINPUT: {
          if ("layout/item_input_0".equals(tag)) {
            return new InputItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_input is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMKEYIMAGE: {
          if ("layout/item_key_image_0".equals(tag)) {
            return new KeyImageBindingImpl(bindingComponent, view);
          }
          if ("layout-sw600dp-land/item_key_image_0".equals(tag)) {
            return new KeyImageBindingAlt(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_key_image is invalid. Received: " + tag);
        }
        // The three key item layouts, image, number and text, each pair a default binding with one
        // for the sw600dp-land folder only, so a plain sw600dp tag for them throws.
        case  LAYOUT_ITEMKEYNUMBER: {
          if ("layout-sw600dp-land/item_key_number_0".equals(tag)) {
            return new KeyNumberBindingAlt(bindingComponent, view);
          }
          if ("layout/item_key_number_0".equals(tag)) {
            return new KeyNumberBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_key_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMKEYTEXT: {
          if ("layout-sw600dp-land/item_key_text_0".equals(tag)) {
            return new PinPadBinding(bindingComponent, view);
          }
          if ("layout/item_key_text_0".equals(tag)) {
            return new PinKeyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_key_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWEBACCOUNT: {
          if ("layout/item_web_account_0".equals(tag)) {
            return new AccountItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_web_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTACCOUNTFRAGMENT: {
          if ("layout/list_account_fragment_0".equals(tag)) {
            return new ListAccountFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_account_fragment is invalid. Received: " + tag);
        }
        // privacy_setting_fragment holds the highest code, 24; another layout would take the next
        // code and need both a table entry and a case.
        case  LAYOUT_PRIVACYSETTINGFRAGMENT: {
          if ("layout/privacy_setting_fragment_0".equals(tag)) {
            return new PrivacyScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for privacy_setting_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the table or with a code that has no case.
    return null;
  }

  /**
   * Builds no binding for any layout: every path returns null, though a known layout still throws
   * when the first view carries no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array returns before the table is consulted, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // The tag check mirrors the single-view form, so an untagged first view of a known layout is
      // reported the same way.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

}

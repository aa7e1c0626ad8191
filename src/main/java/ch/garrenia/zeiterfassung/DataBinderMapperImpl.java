/*
 * Resolves a layout resource id and the tag on an inflated root view to the matching generated
 * binding class for six layouts, and converts between tag strings, layout ids and bindable
 * property names. INTERNAL_LAYOUT_ID_LOOKUP turns a resource id into a small local code that
 * selects a switch case, and the view's tag must then equal the expected string before a binding
 * is built. InnerLayoutIdLookup runs the reverse path from tag to resource id, and InnerBrLookup
 * names the ids in BR. Layouts not registered here yield null or 0.
 */
package ch.garrenia.zeiterfassung;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.databinding.ElementEmergencyNumberBindingImpl;
import ch.garrenia.zeiterfassung.databinding.ElementGeneralOverviewListBindingImpl;
import ch.garrenia.zeiterfassung.databinding.ElementNewsListBindingImpl;
import ch.garrenia.zeiterfassung.databinding.ElementSearchableDialogSingleChoiceBindingImpl;
import ch.garrenia.zeiterfassung.databinding.ElementTimelogQrWorkerStateBindingImpl;
import ch.garrenia.zeiterfassung.databinding.FragmentCheckEntryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay
   * free to mean "not registered here".
   */
  private static final int LAYOUT_ELEMENTEMERGENCYNUMBER = 1;

  private static final int LAYOUT_ELEMENTGENERALOVERVIEWLIST = 2;

  private static final int LAYOUT_ELEMENTNEWSLIST = 3;

  private static final int LAYOUT_ELEMENTSEARCHABLEDIALOGSINGLECHOICE = 4;

  private static final int LAYOUT_ELEMENTTIMELOGQRWORKERSTATE = 5;

  private static final int LAYOUT_FRAGMENTCHECKENTRY = 6;

  /**
   * Maps R.layout ids to the local codes above; capacity 6 matches the six put calls below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_emergency_number, LAYOUT_ELEMENTEMERGENCYNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_general_overview_list, LAYOUT_ELEMENTGENERALOVERVIEWLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_news_list, LAYOUT_ELEMENTNEWSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_searchable_dialog_single_choice, LAYOUT_ELEMENTSEARCHABLEDIALOGSINGLECHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_timelog_qr_worker_state, LAYOUT_ELEMENTTIMELOGQRWORKERSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_check_entry, LAYOUT_FRAGMENTCHECKENTRY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.element_news_list yields 3 and selects the LAYOUT_ELEMENTNEWSLIST case; an
    // unregistered id yields 0 and skips to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout with a null tag throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ELEMENTEMERGENCYNUMBER: {
          // Only this exact tag builds the binding; any other tag for a registered layout throws
          // IllegalArgumentException.
          if ("layout/element_emergency_number_0".equals(tag)) {
            return new ElementEmergencyNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_emergency_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ELEMENTGENERALOVERVIEWLIST: {
          if ("layout/element_general_overview_list_0".equals(tag)) {
            return new ElementGeneralOverviewListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_general_overview_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ELEMENTNEWSLIST: {
          if ("layout/element_news_list_0".equals(tag)) {
            return new ElementNewsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_news_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ELEMENTSEARCHABLEDIALOGSINGLECHOICE: {
          if ("layout/element_searchable_dialog_single_choice_0".equals(tag)) {
            return new ElementSearchableDialogSingleChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_searchable_dialog_single_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_ELEMENTTIMELOGQRWORKERSTATE: {
          if ("layout/element_timelog_qr_worker_state_0".equals(tag)) {
            return new ElementTimelogQrWorkerStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_timelog_qr_worker_state is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHECKENTRY: {
          if ("layout/fragment_check_entry_0".equals(tag)) {
            return new FragmentCheckEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_check_entry is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since each of the six cases
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup; otherwise only the first view's tag is
    // read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a registered layout with a tagged first view still ends at
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_check_entry_0" returns R.layout.fragment_check_entry; the null
    // check guards unboxing, since HashMap.get returns null for a missing key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, 1 or 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "entry");
      sKeys.put(2, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP: each key is the tag checked in getDataBinder, each
     * value the resource id for that layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/element_emergency_number_0", R.layout.element_emergency_number);
      sKeys.put("layout/element_general_overview_list_0", R.layout.element_general_overview_list);
      sKeys.put("layout/element_news_list_0", R.layout.element_news_list);
      sKeys.put("layout/element_searchable_dialog_single_choice_0", R.layout.element_searchable_dialog_single_choice);
      sKeys.put("layout/element_timelog_qr_worker_state_0", R.layout.element_timelog_qr_worker_state);
      sKeys.put("layout/fragment_check_entry_0", R.layout.fragment_check_entry);
    }
  }
}

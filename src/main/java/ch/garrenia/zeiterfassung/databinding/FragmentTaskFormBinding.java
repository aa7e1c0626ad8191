/*
 * Holds final references to every view of the task form so form code can read the inputs and show
 * up to ten photos without searching the tree each time. inflate builds the tree from
 * fragment_task_form and passes it to bind. bind looks up 39 child views by ID in a fixed order,
 * stops at the first one not found and otherwise passes all of them with the ScrollView root to
 * the private constructor. Each inflation yields a new tree and a new binding; the references stay
 * tied to the tree they were bound from.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding for fragment_task_form: title, description, due date and time, the assignee,
 * category and customer pickers, ten photo slots (a group, its button and image view each) and the
 * send button.
 */
public final class FragmentTaskFormBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * First of ten add-photo buttons. The digit is the slot index and matches the group and image
   * view with the same digit, so slot 3 is taskFormAddPhotoButton3, taskFormPhoto3Group and
   * taskFormPhotoImageView3.
   */
  @NonNull
  public final Button taskFormAddPhotoButton0;

  @NonNull
  public final Button taskFormAddPhotoButton1;

  @NonNull
  public final Button taskFormAddPhotoButton2;

  @NonNull
  public final Button taskFormAddPhotoButton3;

  @NonNull
  public final Button taskFormAddPhotoButton4;

  @NonNull
  public final Button taskFormAddPhotoButton5;

  @NonNull
  public final Button taskFormAddPhotoButton6;

  @NonNull
  public final Button taskFormAddPhotoButton7;

  @NonNull
  public final Button taskFormAddPhotoButton8;

  /**
   * Last slot; the slots run from 0 to 9, with no field for a slot 10.
   */
  @NonNull
  public final Button taskFormAddPhotoButton9;

  /**
   * Assignee, category and customer are bound as Button. The layout must declare them as Button or
   * a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Button taskFormAssignee;

  @NonNull
  public final Button taskFormCategory;

  @NonNull
  public final Button taskFormCustomer;

  /**
   * The LinearLayout around the customer picker is bound separately from the taskFormCustomer
   * button, which gives access to that row as a whole.
   */
  @NonNull
  public final LinearLayout taskFormCustomerGroup;

  /**
   * A Material TextInputEditText, so its content is read through getText like any EditText.
   */
  @NonNull
  public final TextInputEditText taskFormDescriptionTextInputEditText;

  /**
   * Due date and due time are bound as plain TextView, not as input fields. The layout must
   * declare them as TextView or a subclass.
   */
  @NonNull
  public final TextView taskFormDueDate;

  @NonNull
  public final TextView taskFormDueTime;

  /**
   * One LinearLayout per photo slot, numbered 0 to 9 like the buttons and image views.
   */
  @NonNull
  public final LinearLayout taskFormPhoto0Group;

  @NonNull
  public final LinearLayout taskFormPhoto1Group;

  @NonNull
  public final LinearLayout taskFormPhoto2Group;

  @NonNull
  public final LinearLayout taskFormPhoto3Group;

  @NonNull
  public final LinearLayout taskFormPhoto4Group;

  @NonNull
  public final LinearLayout taskFormPhoto5Group;

  @NonNull
  public final LinearLayout taskFormPhoto6Group;

  @NonNull
  public final LinearLayout taskFormPhoto7Group;

  @NonNull
  public final LinearLayout taskFormPhoto8Group;

  @NonNull
  public final LinearLayout taskFormPhoto9Group;

  /**
   * One ImageView per photo slot. The digit links it to the add-photo button and group of the same
   * slot.
   */
  @NonNull
  public final ImageView taskFormPhotoImageView0;

  @NonNull
  public final ImageView taskFormPhotoImageView1;

  @NonNull
  public final ImageView taskFormPhotoImageView2;

  @NonNull
  public final ImageView taskFormPhotoImageView3;

  @NonNull
  public final ImageView taskFormPhotoImageView4;

  @NonNull
  public final ImageView taskFormPhotoImageView5;

  @NonNull
  public final ImageView taskFormPhotoImageView6;

  @NonNull
  public final ImageView taskFormPhotoImageView7;

  @NonNull
  public final ImageView taskFormPhotoImageView8;

  @NonNull
  public final ImageView taskFormPhotoImageView9;

  @NonNull
  public final Button taskFormSendButton;

  /**
   * The title input is looked up last of all 39 views, though it is the first text field the class
   * comment lists.
   */
  @NonNull
  public final TextInputEditText taskFormTitleTextInputEditText;

  /**
   * Takes 40 arguments whose order must match the call in bind. Because runs of same-typed
   * parameters sit side by side, swapping two of them, such as taskFormPhotoImageView3 and
   * taskFormPhotoImageView4, still compiles and silently crosses the fields.
   */
  private FragmentTaskFormBinding(@NonNull ScrollView rootView,
      @NonNull Button taskFormAddPhotoButton0,
      @NonNull Button taskFormAddPhotoButton1,
      @NonNull Button taskFormAddPhotoButton2,
      @NonNull Button taskFormAddPhotoButton3,
      @NonNull Button taskFormAddPhotoButton4,
      @NonNull Button taskFormAddPhotoButton5,
      @NonNull Button taskFormAddPhotoButton6,
      @NonNull Button taskFormAddPhotoButton7,
      @NonNull Button taskFormAddPhotoButton8,
      @NonNull Button taskFormAddPhotoButton9,
      @NonNull Button taskFormAssignee,
      @NonNull Button taskFormCategory,
      @NonNull Button taskFormCustomer,
      @NonNull LinearLayout taskFormCustomerGroup,
      @NonNull TextInputEditText taskFormDescriptionTextInputEditText,
      @NonNull TextView taskFormDueDate,
      @NonNull TextView taskFormDueTime,
      @NonNull LinearLayout taskFormPhoto0Group,
      @NonNull LinearLayout taskFormPhoto1Group,
      @NonNull LinearLayout taskFormPhoto2Group,
      @NonNull LinearLayout taskFormPhoto3Group,
      @NonNull LinearLayout taskFormPhoto4Group,
      @NonNull LinearLayout taskFormPhoto5Group,
      @NonNull LinearLayout taskFormPhoto6Group,
      @NonNull LinearLayout taskFormPhoto7Group,
      @NonNull LinearLayout taskFormPhoto8Group,
      @NonNull LinearLayout taskFormPhoto9Group,
      @NonNull ImageView taskFormPhotoImageView0,
      @NonNull ImageView taskFormPhotoImageView1,
      @NonNull ImageView taskFormPhotoImageView2,
      @NonNull ImageView taskFormPhotoImageView3,
      @NonNull ImageView taskFormPhotoImageView4,
      @NonNull ImageView taskFormPhotoImageView5,
      @NonNull ImageView taskFormPhotoImageView6,
      @NonNull ImageView taskFormPhotoImageView7,
      @NonNull ImageView taskFormPhotoImageView8,
      @NonNull ImageView taskFormPhotoImageView9,
      @NonNull Button taskFormSendButton,
      @NonNull TextInputEditText taskFormTitleTextInputEditText) {
    // Each field is assigned once. All fields are final, so a binding never switches to other
    // views later.
    this.rootView = rootView;
    this.taskFormAddPhotoButton0 = taskFormAddPhotoButton0;
    this.taskFormAddPhotoButton1 = taskFormAddPhotoButton1;
    this.taskFormAddPhotoButton2 = taskFormAddPhotoButton2;
    this.taskFormAddPhotoButton3 = taskFormAddPhotoButton3;
    this.taskFormAddPhotoButton4 = taskFormAddPhotoButton4;
    this.taskFormAddPhotoButton5 = taskFormAddPhotoButton5;
    this.taskFormAddPhotoButton6 = taskFormAddPhotoButton6;
    this.taskFormAddPhotoButton7 = taskFormAddPhotoButton7;
    this.taskFormAddPhotoButton8 = taskFormAddPhotoButton8;
    this.taskFormAddPhotoButton9 = taskFormAddPhotoButton9;
    this.taskFormAssignee = taskFormAssignee;
    this.taskFormCategory = taskFormCategory;
    this.taskFormCustomer = taskFormCustomer;
    this.taskFormCustomerGroup = taskFormCustomerGroup;
    this.taskFormDescriptionTextInputEditText = taskFormDescriptionTextInputEditText;
    this.taskFormDueDate = taskFormDueDate;
    this.taskFormDueTime = taskFormDueTime;
    this.taskFormPhoto0Group = taskFormPhoto0Group;
    this.taskFormPhoto1Group = taskFormPhoto1Group;
    this.taskFormPhoto2Group = taskFormPhoto2Group;
    this.taskFormPhoto3Group = taskFormPhoto3Group;
    this.taskFormPhoto4Group = taskFormPhoto4Group;
    this.taskFormPhoto5Group = taskFormPhoto5Group;
    this.taskFormPhoto6Group = taskFormPhoto6Group;
    this.taskFormPhoto7Group = taskFormPhoto7Group;
    this.taskFormPhoto8Group = taskFormPhoto8Group;
    this.taskFormPhoto9Group = taskFormPhoto9Group;
    this.taskFormPhotoImageView0 = taskFormPhotoImageView0;
    this.taskFormPhotoImageView1 = taskFormPhotoImageView1;
    this.taskFormPhotoImageView2 = taskFormPhotoImageView2;
    this.taskFormPhotoImageView3 = taskFormPhotoImageView3;
    this.taskFormPhotoImageView4 = taskFormPhotoImageView4;
    this.taskFormPhotoImageView5 = taskFormPhotoImageView5;
    this.taskFormPhotoImageView6 = taskFormPhotoImageView6;
    this.taskFormPhotoImageView7 = taskFormPhotoImageView7;
    this.taskFormPhotoImageView8 = taskFormPhotoImageView8;
    this.taskFormPhotoImageView9 = taskFormPhotoImageView9;
    this.taskFormSendButton = taskFormSendButton;
    this.taskFormTitleTextInputEditText = taskFormTitleTextInputEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false takes layout parameters from it without attaching. attachToParent
    // true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_task_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskFormBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup just tried, so after a break the message names exactly the first
    // view not found.
    int id;
    missingId: {
      // The lookup order is fixed: ten add-photo buttons, the three pickers, the customer group,
      // description, due date, due time, ten groups, ten image views, send button and title. Only
      // the first missing ID is reported, even if several are missing.
      id = R.id.task_form_add_photo_button0;
      Button taskFormAddPhotoButton0 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton0 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button1;
      Button taskFormAddPhotoButton1 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton1 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button2;
      Button taskFormAddPhotoButton2 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton2 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button3;
      Button taskFormAddPhotoButton3 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton3 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button4;
      Button taskFormAddPhotoButton4 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton4 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button5;
      Button taskFormAddPhotoButton5 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton5 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button6;
      Button taskFormAddPhotoButton6 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton6 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button7;
      Button taskFormAddPhotoButton7 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton7 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button8;
      Button taskFormAddPhotoButton8 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton8 == null) {
        break missingId;
      }

      id = R.id.task_form_add_photo_button9;
      Button taskFormAddPhotoButton9 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAddPhotoButton9 == null) {
        break missingId;
      }

      // The pickers are checked only after all ten add-photo buttons. For example, a layout
      // lacking both task_form_add_photo_button9 and task_form_assignee reports only the button.
      id = R.id.task_form_assignee;
      Button taskFormAssignee = ViewBindings.findChildViewById(rootView, id);
      if (taskFormAssignee == null) {
        break missingId;
      }

      id = R.id.task_form_category;
      Button taskFormCategory = ViewBindings.findChildViewById(rootView, id);
      if (taskFormCategory == null) {
        break missingId;
      }

      id = R.id.task_form_customer;
      Button taskFormCustomer = ViewBindings.findChildViewById(rootView, id);
      if (taskFormCustomer == null) {
        break missingId;
      }

      // A view under this ID that is not a LinearLayout throws ClassCastException here instead of
      // breaking out.
      id = R.id.task_form_customer_group;
      LinearLayout taskFormCustomerGroup = ViewBindings.findChildViewById(rootView, id);
      if (taskFormCustomerGroup == null) {
        break missingId;
      }

      id = R.id.task_form_description_text_input_edit_text;
      TextInputEditText taskFormDescriptionTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (taskFormDescriptionTextInputEditText == null) {
        break missingId;
      }

      // Due date and due time follow the description, so a missing due date means the buttons,
      // pickers, group and description were all found.
      id = R.id.task_form_due_date;
      TextView taskFormDueDate = ViewBindings.findChildViewById(rootView, id);
      if (taskFormDueDate == null) {
        break missingId;
      }

      id = R.id.task_form_due_time;
      TextView taskFormDueTime = ViewBindings.findChildViewById(rootView, id);
      if (taskFormDueTime == null) {
        break missingId;
      }

      // The ten slot groups are checked after all form fields and before any image view.
      id = R.id.task_form_photo0_group;
      LinearLayout taskFormPhoto0Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto0Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo1_group;
      LinearLayout taskFormPhoto1Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto1Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo2_group;
      LinearLayout taskFormPhoto2Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto2Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo3_group;
      LinearLayout taskFormPhoto3Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto3Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo4_group;
      LinearLayout taskFormPhoto4Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto4Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo5_group;
      LinearLayout taskFormPhoto5Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto5Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo6_group;
      LinearLayout taskFormPhoto6Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto6Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo7_group;
      LinearLayout taskFormPhoto7Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto7Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo8_group;
      LinearLayout taskFormPhoto8Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto8Group == null) {
        break missingId;
      }

      id = R.id.task_form_photo9_group;
      LinearLayout taskFormPhoto9Group = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhoto9Group == null) {
        break missingId;
      }

      // Reaching this lookup means all ten buttons and all ten groups were found. A missing image
      // view is therefore the only failure left for the slots.
      id = R.id.task_form_photo_image_view0;
      ImageView taskFormPhotoImageView0 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView0 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view1;
      ImageView taskFormPhotoImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView1 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view2;
      ImageView taskFormPhotoImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView2 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view3;
      ImageView taskFormPhotoImageView3 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView3 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view4;
      ImageView taskFormPhotoImageView4 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView4 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view5;
      ImageView taskFormPhotoImageView5 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView5 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view6;
      ImageView taskFormPhotoImageView6 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView6 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view7;
      ImageView taskFormPhotoImageView7 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView7 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view8;
      ImageView taskFormPhotoImageView8 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView8 == null) {
        break missingId;
      }

      id = R.id.task_form_photo_image_view9;
      ImageView taskFormPhotoImageView9 = ViewBindings.findChildViewById(rootView, id);
      if (taskFormPhotoImageView9 == null) {
        break missingId;
      }

      // The send button and title are the last two lookups. Passing both means all 39 IDs
      // resolved.
      id = R.id.task_form_send_button;
      Button taskFormSendButton = ViewBindings.findChildViewById(rootView, id);
      if (taskFormSendButton == null) {
        break missingId;
      }

      id = R.id.task_form_title_text_input_edit_text;
      TextInputEditText taskFormTitleTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (taskFormTitleTextInputEditText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; another root class throws
      // ClassCastException. The arguments are passed in the constructor's parameter order.
      return new FragmentTaskFormBinding((ScrollView) rootView, taskFormAddPhotoButton0, taskFormAddPhotoButton1, taskFormAddPhotoButton2, taskFormAddPhotoButton3, taskFormAddPhotoButton4, taskFormAddPhotoButton5, taskFormAddPhotoButton6, taskFormAddPhotoButton7, taskFormAddPhotoButton8, taskFormAddPhotoButton9, taskFormAssignee, taskFormCategory, taskFormCustomer, taskFormCustomerGroup, taskFormDescriptionTextInputEditText, taskFormDueDate, taskFormDueTime, taskFormPhoto0Group, taskFormPhoto1Group, taskFormPhoto2Group, taskFormPhoto3Group, taskFormPhoto4Group, taskFormPhoto5Group, taskFormPhoto6Group, taskFormPhoto7Group, taskFormPhoto8Group, taskFormPhoto9Group, taskFormPhotoImageView0, taskFormPhotoImageView1, taskFormPhotoImageView2, taskFormPhotoImageView3, taskFormPhotoImageView4, taskFormPhotoImageView5, taskFormPhotoImageView6, taskFormPhotoImageView7, taskFormPhotoImageView8, taskFormPhotoImageView9, taskFormSendButton, taskFormTitleTextInputEditText);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

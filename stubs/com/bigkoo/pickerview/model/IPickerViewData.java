// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry here): an item that gives
// the text an OptionsPickerView wheel shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

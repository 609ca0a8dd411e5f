/*
 * A bare Dialog subclass whose creation only runs the base Dialog setup; it sets no layout,
 * content or state of its own.
 */
package ir.belvonix.samix.masood.iran141.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class ProvinceSelectorDialog extends Dialog
{
    public ProvinceSelectorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
}

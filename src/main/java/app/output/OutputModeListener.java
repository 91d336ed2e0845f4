/*
 * Passes each radio group change to the select fragment, asking for the XML-mode list only when
 * the XML button is checked.
 */
package app.output;

import android.widget.RadioGroup;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class OutputModeListener implements RadioGroup.OnCheckedChangeListener {

	public final OutputSelectFragment fragment;
	public OutputModeListener(OutputSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.updateAdapter(checkedId == R.id.radioButtonXml);

	}
}

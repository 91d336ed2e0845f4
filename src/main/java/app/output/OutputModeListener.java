package app.output;

import android.widget.RadioGroup;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

public final class OutputModeListener implements RadioGroup.OnCheckedChangeListener {

	public final OutputSelectFragment fragment;
	public OutputModeListener(OutputSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		OutputSelectFragment this$0 = fragment;
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		int id = checkedId;
		this$0.updateAdapter(id == R.id.radioButtonXml);

	}
}

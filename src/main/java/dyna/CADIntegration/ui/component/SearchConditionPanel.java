package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.ui.component.swing.DynaComboBox;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Search condition fields of one class: a title and an input per field descriptor. Code fields
 * (type 24) get a combo box of their code items, every other field a text field.
 * getCondition returns field ouid to entered value for the fields that are filled in.
 */
public class SearchConditionPanel extends JPanel {
	private final int TITLE_WIDTH = 90;
	private final int FIELD_HEIGHT = 22;

	// field ouids and their input components, in the same order
	private ArrayList fieldOuids = new ArrayList();
	private ArrayList inputs = new ArrayList();

	/**
	 * @param parent the search window
	 * @param modelOuid working model
	 * @param classOuid class searched
	 * @param fieldList field descriptors (DOSChangeable), null entries are skipped
	 * @param condition values to show at first, field ouid to value, may be null
	 * @param enterKey key listener added to every input (Enter starts the search)
	 */
	public SearchConditionPanel(Object parent, String modelOuid, String classOuid, ArrayList fieldList,
			HashMap condition, KeyAdapter enterKey) {
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 5, 2, 5);
		constraints.gridy = 0;

		DOSChangeable field = null;
		for (int i = 0; (fieldList != null) && (i < fieldList.size()); i++) {
			field = (DOSChangeable) fieldList.get(i);
			if (field == null) {
				continue;
			}
			String ouid = (String) field.get("ouid");
			JComponent input = createInput(field);
			if (enterKey != null) {
				input.addKeyListener(enterKey);
			}
			if (condition != null && condition.get(ouid) != null) {
				setInputValue(input, condition.get(ouid));
			}
			fieldOuids.add(ouid);
			inputs.add(input);

			JLabel label = new JLabel(getTitle(field));
			label.setPreferredSize(new Dimension(TITLE_WIDTH, FIELD_HEIGHT));
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			add(label, constraints);

			input.setPreferredSize(new Dimension(140, FIELD_HEIGHT));
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			add(input, constraints);
			constraints.gridy++;
		}

		// Keeps the rows at the top.
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		add(filler, constraints);
	}

	private String getTitle(DOSChangeable field) {
		String title = (String) field.get("title");
		if (title == null || title.equals("")) {
			title = DynaMOAD.getMSRString((String) field.get("code"), (String) field.get("name"), 0);
		}
		return title;
	}

	private JComponent createInput(DOSChangeable field) {
		Object type = field.get("type");
		String codeOuid = (String) field.get("type.ouid@class");
		if ((type instanceof Number) && ((Number) type).intValue() == 24 && codeOuid != null && !codeOuid.equals("")) {
			try {
				ArrayList items = DynaMOAD.dos.listCodeItem(codeOuid);
				DynaComboBox combo = new DynaComboBox();
				// The empty first entry means no condition.
				combo.addItem("", "");
				for (int i = 0; (items != null) && (i < items.size()); i++) {
					DOSChangeable item = (DOSChangeable) items.get(i);
					combo.addItem(item.get("name") + " [" + item.get("codeitemid") + "]", item.get("ouid"));
				}
				combo.setSelectedIndex(0);
				return combo;
			} catch (IIPRequestException e) {
				e.printStackTrace(System.out);
			}
		}
		return new JTextField();
	}

	private void setInputValue(JComponent input, Object value) {
		if (input instanceof DynaComboBox) {
			DynaComboBox combo = (DynaComboBox) input;
			combo.setSelectedIndex(0);
			for (int i = 0; i < combo.getItemCount(); i++) {
				combo.setSelectedIndex(i);
				if (value.equals(combo.getSelectedOuid())) {
					return;
				}
			}
			combo.setSelectedIndex(0);
		} else {
			((JTextField) input).setText(String.valueOf(value));
		}
	}

	public void clearAllFieldValue() {
		JComponent input = null;
		for (int i = 0; i < inputs.size(); i++) {
			input = (JComponent) inputs.get(i);
			if (input instanceof DynaComboBox) {
				((DynaComboBox) input).setSelectedIndex(0);
			} else {
				((JTextField) input).setText("");
			}
		}
	}

	/**
	 * Field ouid to entered value (trimmed text, or the code item ouid); empty inputs are left out.
	 */
	public HashMap getCondition() {
		HashMap condition = new HashMap();
		JComponent input = null;
		Object value = null;
		for (int i = 0; i < inputs.size(); i++) {
			input = (JComponent) inputs.get(i);
			if (input instanceof DynaComboBox) {
				value = ((DynaComboBox) input).getSelectedOuid();
			} else {
				value = ((JTextField) input).getText().trim();
			}
			if (value != null && !value.equals("")) {
				condition.put(fieldOuids.get(i), value);
			}
		}
		return condition;
	}
}

/*
 * Lists a node's parameters and writes one new value back to it. The table stays empty until
 * refresh is called, which fills it from the modem's cache. Picking a row copies that row's name
 * into the label and its value into the field. The Update button sends the name and the field's
 * text with setParameters, reports the result, and then calls refresh. Because the label keeps the
 * chosen name, refresh can reload that parameter's value into the field.
 */
package GUI;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The node's "Advanced Config" tab: every parameter of the modem's cache by name, sorted, with its
 * value, and the write of one parameter's new value. After a write the node is read again, so the
 * table shows what the node holds.
 */
public class JPanelAdvanced extends JPanel
{
	/**
	 * Column 0 holds the name and column 1 the value; the selection listener and refresh both read
	 * and write by these indices.
	 */
	private String[] columnNames = {"Parameter", "Value"};

	// Cells are read-only; a value is changed only through the field below the table.
	private DefaultTableModel defaultjtblParameters = new DefaultTableModel(columnNames, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JTable jtblParameters;
	private JLabel lblParamNameValue;
	private JTextField tfParamValue;

	public JPanelAdvanced(GhnModem modSelectedModem)
	{
		setPreferredSize(new Dimension(900, 700));

		// A final local, so the anonymous button listener below can capture the modem.
		final GhnModem modem = modSelectedModem;

		JLabel lblParameters = PanelParts.newTitle("Node parameters", "lblParameters");

		jtblParameters = new JTable(defaultjtblParameters);
		jtblParameters.setName("jtblParameters");
		// Single selection makes getSelectedRow name the one row that the label and field mirror.
		jtblParameters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jtblParameters.getTableHeader().setReorderingAllowed(false);
		jtblParameters.getColumnModel().getColumn(0).setPreferredWidth(320);
		jtblParameters.getColumnModel().getColumn(1).setPreferredWidth(320);
		// A selected row fills the name label and the value field.
		jtblParameters.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				int iRow = jtblParameters.getSelectedRow();
				// The row is -1 when nothing is selected, for example after refresh empties the
				// model. The label and field then keep their old text, which refresh relies on to
				// reload the value.
				if (iRow >= 0)
				{
					// Both cells are Strings, because refresh fills them with names and with
					// getValue results.
					lblParamNameValue.setText((String) defaultjtblParameters.getValueAt(iRow, 0));
					tfParamValue.setText((String) defaultjtblParameters.getValueAt(iRow, 1));
				}
			}
		});
		JScrollPane spScrollPane = new JScrollPane(jtblParameters);
		spScrollPane.setName("spScrollPane");

		JLabel lblParamName = PanelParts.newLabel("Parameter:", "lblParamName");
		lblParamNameValue = PanelParts.newValue("", "lblParamNameValue");
		JLabel lblParamValue = PanelParts.newLabel("New value:", "lblParamValue");
		tfParamValue = PanelParts.newField("tfParamValue", 30);

		JButton btnSetParam = PanelParts.newButton("Update", "btnSetParam");
		btnSetParam.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String sName = lblParamNameValue.getText();
				String sValue = tfParamValue.getText();

				// The label starts as "" and is filled only by a row selection, so an empty name
				// means no row was ever picked.
				if (sName.length() == 0)
				{
					JOptionPane.showMessageDialog(tfParamValue, "Select a parameter in the table", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Names and values go out as ';' lists, so a ';' inside the value would split it
				// into two values.
				if (sValue.contains(";"))
				{
					JOptionPane.showMessageDialog(tfParamValue, "Error in value: ';' is not allowed", "ERROR", JOptionPane.ERROR_MESSAGE);
					// This refresh puts the cached value back into the field, so the rejected text
					// is discarded.
					refresh(modem);
					return;
				}
				// The wait cursor covers the blocking setParameters call and the result dialog,
				// and is reset before the table is reloaded.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int errorCode = modem.setParameters(sName, sValue);
				// setParameters leaves the cache as it was; on success the node is read again.
				PanelParts.showUpdateResult(tfParamValue, errorCode, sName + " successfully updated", modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// On success, showUpdateResult has already reread the node, so the table shows
				// what the node now holds. On error the cache is unchanged and the field returns
				// to the cached value.
				refresh(modem);
			}
		});

		// The widths are fixed. Across, a 48 gap, the 660 table and a container gap of at least
		// 150 add up to 858, which fits the 900 preferred width. The field row is 90 + gap + 400 +
		// 18 + 92.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(48)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblParameters, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
						.addComponent(spScrollPane, GroupLayout.PREFERRED_SIZE, 660, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(lblParamName, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblParamValue, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(lblParamNameValue, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(tfParamValue, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									.addComponent(btnSetParam, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))))
					.addContainerGap(150, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(27)
					.addComponent(lblParameters, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(spScrollPane, GroupLayout.PREFERRED_SIZE, 480, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblParamName)
						.addComponent(lblParamNameValue, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblParamValue)
						.addComponent(tfParamValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSetParam))
					.addContainerGap(60, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * Fills the table from the modem's cache, names sorted. The value field shows the cached value
	 * of the parameter named above it.
	 */
	public void refresh(GhnModem modem)
	{
		// The model is cleared first so that repeated refreshes do not stack duplicate rows.
		defaultjtblParameters.setRowCount(0);
		String[] sParameterList = modem.getOrderedParameterList();
		// With no list from the modem, the table stays empty.
		if (sParameterList != null)
		{
			for (int i = 0; i < sParameterList.length; i++)
			{
				defaultjtblParameters.addRow(new Object[] {sParameterList[i], modem.getValue(sParameterList[i])});
			}
		}
		// This is skipped until a parameter has been selected. Otherwise it overwrites any text
		// typed but not yet sent with the cached value.
		if (lblParamNameValue.getText().length() > 0)
		{
			tfParamValue.setText(modem.getValue(lblParamNameValue.getText()));
		}
	}
}

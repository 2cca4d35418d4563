package GUI;

import Network.GhnModem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The components and the update report that the IPv4, IPv6, Notches, network Notches, HW Config
 * and Advanced Config tabs share, so that they look and answer alike.
 */
class PanelParts
{
	/** A section title: bold and blue. */
	static JLabel newTitle(String sText, String sName)
	{
		JLabel label = new JLabel(sText);
		label.setName(sName);
		label.setForeground(Color.BLUE);
		label.setFont(new Font("Tahoma", Font.BOLD, 12));
		return label;
	}

	/** The bold label in front of a value or a field; sName may be null. */
	static JLabel newLabel(String sText, String sName)
	{
		JLabel label = new JLabel(sText);
		label.setName(sName);
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		return label;
	}

	/** A plain label for a value read from the modem, showing sText until the first refresh. */
	static JLabel newValue(String sText, String sName)
	{
		JLabel label = new JLabel(sText);
		label.setName(sName);
		label.setFont(new Font("Tahoma", Font.PLAIN, 12));
		return label;
	}

	static JTextField newField(String sName, int iColumns)
	{
		JTextField field = new JTextField();
		field.setName(sName);
		field.setColumns(iColumns);
		return field;
	}

	static JButton newButton(String sText, String sName)
	{
		JButton button = new JButton(sText);
		button.setName(sName);
		return button;
	}

	/** A radio button, added to the group. */
	static JRadioButton newRadioButton(String sText, String sName, ButtonGroup bgGroup)
	{
		JRadioButton button = new JRadioButton(sText);
		button.setName(sName);
		bgGroup.add(button);
		return button;
	}

	/** A read-only table of the model, in a scroll pane named "sp" + sName. */
	static JScrollPane newTable(DefaultTableModel model, String sName)
	{
		JTable table = new JTable(model);
		table.setName(sName);
		// Disabling the table keeps cells read-only, as in the node's connections table
		table.setEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setName("sp" + sName);
		return scrollPane;
	}

	/**
	 * Tells the user how a write to the modem went: sInfo when errorCode is 0, after which the
	 * modem is read again; "Error in update order" otherwise.
	 */
	static void showUpdateResult(Component cParent, int errorCode, String sInfo, GhnModem modem)
	{
		if (errorCode == 0)
		{
			JOptionPane.showMessageDialog(cParent, sInfo, "INFO", JOptionPane.INFORMATION_MESSAGE);
			modem.refreshModemAllInfo();
		}
		else
		{
			JOptionPane.showMessageDialog(cParent, "Error in update order", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** sValue, or sDefault when the modem has no value (null). */
	static String sOrDefault(String sValue, String sDefault)
	{
		return sValue == null ? sDefault : sValue;
	}
}

/*
 * Button model loaded from an INI section: CreateFromINI reads flags, the caption, the picture and
 * the card-payment fields over the constructor's defaults, and the getters expose them to the
 * view.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

import java.math.BigDecimal;

public final class TButton extends TFControl implements ITextX {

	//Je li tlacitko pro platby kartou
	public boolean PayCard;

	public boolean Cancel, Default, Camera, Keyboard;
	public String Text;

	private TTxtParam TextX;

	//Obrázek tlačítka jako hex řetězec (prázdný, pokud žádný nemá)
	private String pictureHexString;

	/**
	 * If the button has no caption, the picture is centered.
	 * If the button has a caption, the picture alignment is taken from PictureAlignment (default Left).
	 */
	private String pictureAlignment;

	int HotKey;
	public boolean WordWrap;

	private BigDecimal payCardAmount;
	private String PayCard_Popis;
	private String PayCard_Uctenka_Email;
	private String PayCard_Uctenka_Mobil;

	TButton(TermForm parent) {
		super(parent, TypFormControl.Button, true);
		pictureAlignment = "";
		Width = 60;
		Height = 25;
		Cancel = false;
		Default = false;
		Camera = false;
		Keyboard = false;
		Text = "";
		TextX= new TTxtParam("Text");
		pictureHexString = "";
		WordWrap = true;
	}

	public String getPictureHexString() {
		return pictureHexString;
	}

	public String getPictureAlignment() {
		return pictureAlignment;
	}

	public boolean isPayCard() {
		return PayCard;
	}

	public BigDecimal getPayCardAmount() {
		return payCardAmount;
	}

	public String getPayCard_Uctenka_Email() {
		return PayCard_Uctenka_Email;
	}

	public String getPayCard_Uctenka_Mobil() {
		return PayCard_Uctenka_Mobil;
	}

	public String getPayCard_Popis() {
		return PayCard_Popis;
	}

	@Override
	public void CreateFromINI(IniSection INI) {
		super.CreateFromINI(INI);
		//'Default=(jako TRUE|FALSE)'
		Default = INI.getBooleanFromInteger("Default", Default);
		//'Cancel=(jako TRUE|FALSE)'
		Cancel = INI.getBooleanFromInteger("Cancel", Cancel);
		Keyboard = INI.getBooleanFromInteger("Keyboard", Keyboard);
		//'Text=Nāzev tlačítka'
		Text = INI.getStringValue("Text", Text).replace(" \\n", "\r\n").replace("\\\\", "\\");
		TextX.CreateFromINI(INI);
		Camera = INI.getBooleanFromInteger("Camera", Camera);
		// HotKey is -1 when the key is absent.
		HotKey = INI.getIntValue( "HotKey", -1);
		// Defaults to true here, whatever value WordWrap held before.
		WordWrap = INI.getBooleanFromInteger("WordWrap", true);
		pictureHexString = INI.getStringValue("Picture", "");
		// Alignment is set only when a picture exists: Center with no caption, otherwise
		// PictureAlignment or Left; without a picture it stays empty.
		if (!pictureHexString.isEmpty()) {
		    if (Text.isEmpty())
		        pictureAlignment = "Center";
		    else {
				pictureAlignment = INI.getStringValue("PictureAlignment", "Left");
			}
		}
		PayCard = INI.getBooleanFromInteger("PayCard", false);
		// Payment fields are read only for a PayCard button; otherwise they keep their earlier
		// values, which are null on a new button.
		if (PayCard) {
			payCardAmount = INI.getAmountValue("PayCard_Castka", null);
			PayCard_Popis = INI.getStringValue("PayCard_Popis", null);
			PayCard_Uctenka_Email = INI.getStringValue("PayCard_Uctenka_Email", null);
			PayCard_Uctenka_Mobil = INI.getStringValue("PayCard_Uctenka_Mobil", null);
		}
	}

	@Override
	public TTxtParam getTextX () {return TextX;}
}

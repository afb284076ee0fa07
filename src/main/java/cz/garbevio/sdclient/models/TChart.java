package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

import java.util.ArrayList;
import java.util.List;

public class TChart extends TFControl implements ITextX {
    public final static String VerticalBarType = "VerticalBar";
    public final static String HorizontalBarType = "HorizontalBar";
    public final static String PieType = "Pie";

    private String graphType;

    private List<TChartItem> items;

    private final TTxtParam TextX = new TTxtParam("Text");

    /**
     * These int flags mean true only when exactly 1.
     */
    private int legend;
    private int MaxAxisValue;
    private int valueDesctiptions;
    private int axisLabelsVisible;

    public String getGraphType() { return graphType; }

    public List<TChartItem> getItems() { return items; }

    public boolean getAxisLabelsVisible() { return axisLabelsVisible == 1; }

    public int getMaxAxisValue(){ return MaxAxisValue; }

    public boolean valuesVisible() { return valueDesctiptions == 1; }

    public boolean isLegendVisible() { return legend == 1; }

    @Override
    public TTxtParam getTextX() {
        return TextX;
    }

    public TChart(TermForm parent) {
        super(parent, TypFormControl.Chart, false);
        legend = 0;
        valueDesctiptions = 0;
        MaxAxisValue = 100;
        axisLabelsVisible = 1;
    }

    @Override
    public void CreateFromINI(IniSection INI) {
        super.CreateFromINI(INI);
        TextX.CreateFromINI(INI);
        // Free string from the INI; VerticalBarType when absent.
        graphType = INI.getStringValue("TypGrafu", VerticalBarType);
        legend = INI.getIntValue("Legenda",0);
        valueDesctiptions = INI.getIntValue("PopiskyHodnot",0);
        MaxAxisValue = INI.getIntValue("MaxAxisValue",100);
        axisLabelsVisible = INI.getIntValue("PopiskyOsy",1);
        String itemsData = INI.getStringValue("Items", "");
        items = parseItems(itemsData);
    }
    /**
     * Parsuje stringovou reprezentaci položek, oddělených ' \n'
     * Každá položka ve formátu Text\tHodnota\tBarva
     * Barva je barva ve formátu BGR
     * @param itemsData String reprezentace položek
     * @return Seznam položek
     */
    private static List<TChartItem> parseItems(String itemsData) {
        List<TChartItem> items = new ArrayList<>();
        if (itemsData != null && !itemsData.isEmpty()) {
            // Замена ' \n' на '\n' для обработки многострочного текста
            itemsData = itemsData.replace(" \\n", "\n");
            String[] lines = itemsData.split("\n");
            for (String line : lines) {
                // trim also strips leading tabs, so a line with an empty first field loses a part
                // and may be skipped.
                line = line.trim();
                if (!line.isEmpty()) { // Пропускаем пустые строки
                    String[] parts = line.split("\t"); // Используем табуляцию как разделитель
                    // Lines with fewer than three parts are skipped and extra parts are ignored. A
                    // non-integer value or color throws NumberFormatException out of
                    // CreateFromINI.
                    if (parts.length >= 3) { // Если частей меньше 3, строка игнорируется
                        String text = parts[0].trim(); // Текст элемента
                        int value = Integer.parseInt(parts[1].trim()); // Значение элемента
                        int bgrColor = Integer.parseInt(parts[2].trim()); // Цвет в BGR
						int argbColor = TermForm.ConvertWindowsColorToAndroidColor(bgrColor); // Цвет в ARGB

                        items.add(new TChartItem(text, value, argbColor)); // Добавляем элемент в список
                    }
                }
            }
        }
        return items; // Возвращаем список элементов
    }
}

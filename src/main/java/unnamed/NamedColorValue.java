/*
 * Holder pairing a name, an array of doubles and a color string, whose setters store the given
 * references and whose getters return them unchanged.
 */
package unnamed;

/**
 * 
 * 颜色对象
 */
public final class NamedColorValue
{

    private String name;
    private double value[];
    private String color;

    public NamedColorValue()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double[] getValue()
    {
        return value;
    }

    public void setValue(double value[])
    {
        this.value = value;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }
}

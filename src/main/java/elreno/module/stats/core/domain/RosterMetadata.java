package elreno.module.stats.core.domain;

import com.melrera.fan360.Player;

import java.lang.reflect.Field;

/**
 * One roster column: the player field it shows, the fields it sorts by (then by the secondary
 * one on ties), its share of the row width, its header label and how it is drawn. id is the
 * shown field's name and tags the column's view.
 */
public class RosterMetadata {
    public String id;
    public Field field;
    public Field sortField;
    public Field secondarySortField;
    public int layoutWeight;
    public String label;
    public RosterMetadataType type;

    public RosterMetadata(String fieldName, String sortFieldName, String secondarySortFieldName, int layoutWeight, String label,
                          RosterMetadataType type) {
        this(fieldName, sortFieldName, secondarySortFieldName, layoutWeight, label, Player.class, type);
    }

    public RosterMetadata(String fieldName, String sortFieldName, String secondarySortFieldName, int layoutWeight, String label,
                          Class<? extends Player> playerClass, RosterMetadataType type) {
        this.id = fieldName;
        this.field = findField(playerClass, fieldName);
        this.sortField = findField(playerClass, sortFieldName);
        this.secondarySortField = findField(playerClass, secondarySortFieldName);
        this.layoutWeight = layoutWeight;
        this.label = label;
        this.type = type;
    }

    /**
     * The public field of that name on the class or its superclasses, or null.
     */
    static Field findField(Class<?> cls, String name) {
        if (name == null) {
            return null;
        }
        try {
            return cls.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}

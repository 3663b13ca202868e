package hr.talravo.epixw;

import hr.talravo.fluxepix.EpixPack;
import hr.talravo.xspark.provider.DataResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Data behind the selection grid. Base holds the resolver and ids used to load a card's images.
 * Item is one image, Group is a pack's list of images with its optional pack and a deletable flag,
 * and Groups is the list of all groups.
 */
public class ePixCard
{
    public static class Base
    {
        public DataResolver resolver;
        public String title = "";
        public String id = "";
        /**
         * When empty, the composer loads imgId instead.
         */
        public String thnId = "";
        public String imgId = "";
    }

	public static class Item extends Base
    {
        public String key;
	}

    public static class Group extends Base
    {
        public List<Item> items = new ArrayList<Item>();
        public EpixPack pack;
        public boolean deletable = false;
    }

    public static class Groups
    {
        public List<Group> groups = new ArrayList<Group>();
    }
}

/*
 * Static helpers that keep the current empire's pending orders in a map from OrderKey to a list of
 * Order objects, all reached through MainActivity.AppWorldMemory.empire. A key is built for a game
 * object, orders are stored under it, and the map is queried and pruned. Removal goes through each
 * order class's equals, so the fields that count as identity decide what gets replaced or removed.
 */
package fate.of.nation.game.process.orders;

import fate.of.empires.MainActivity;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderMethods
{
	public static void addOrder(OrderKey key,Order order,boolean removeSameType)
	{
		// The map is created on first use, so the containsKey lookups that follow, including the
		// one in getOrderTypeFromKey, have a map to query.
		if (MainActivity.AppWorldMemory.empire.getOrders()==null)
			MainActivity.AppWorldMemory.empire.setOrders(new HashMap<OrderKey,List<Order>>());
		
		if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(key))
		{
			List<Order> list=MainActivity.AppWorldMemory.empire.getOrders().get(key);
			// Replace any existing orders of the same class for this key
			if (removeSameType)
				list.removeAll(getOrderTypeFromKey(key,order));
			// The new order is appended after the removal, so with removeSameType it ends up as
			// the only order of its class under this key.
			list.add(order);
		}
		else
		{
			// A new key starts with a one-element list, so a stored key never begins empty.
			List<Order> list=new ArrayList<Order>();
			list.add(order);
			MainActivity.AppWorldMemory.empire.getOrders().put(key,list);
		}
	}
	
	/**
	 * Returns null for any object that is not one of the five handled types. The key's empire id
	 * comes from the empire argument.
	 */
	public static OrderKey getOrderKey(Empire empire,Object object)
	{
		OrderKey k=null;

		if (object instanceof Army)
		{
			Army army=(Army)object;
			k=new OrderKey(empire.getId(),"Army",army.getId());
		} 
		else if (object instanceof Empire)
		{
			// An empire gets id -1, so all of its empire-level orders share one list.
			k=new OrderKey(empire.getId(),"Empire",-1);
		}
		else if (object instanceof Fleet)
		{
			Fleet fleet=(Fleet)object;
			k=new OrderKey(empire.getId(),"Fleet",fleet.getId());
		} 
		else if (object instanceof Leader)
		{
			Leader leader=(Leader)object;
			k=new OrderKey(empire.getId(),"Leader",leader.getId());
		} 
		else if (object instanceof Settlement)
		{
			Settlement settlement=(Settlement)object;
			k=new OrderKey(empire.getId(),"Settlement",settlement.getUniqueId());
		}

		return k;
	}

	/**
	 * Matches the exact runtime class, not instanceof, so a subclass order is not grouped with its
	 * parent. An absent key gives an empty list.
	 */
	public static List<Order> getOrderTypeFromKey(OrderKey key,Order order)
	{
		List<Order> list=new ArrayList<Order>();
		
		if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(key))
		{
			for (Order o1:MainActivity.AppWorldMemory.empire.getOrders().get(key))
			{
				if (o1.getClass()==order.getClass())
					list.add(o1);
			}
		}
		
		return list;
	}
	
	public static boolean hasOrders(OrderKey key)
	{
		if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(key))
		{
			if (!MainActivity.AppWorldMemory.empire.getOrders().get(key).isEmpty())
				return true;
		}
		
		return false;
	}

	/**
	 * List.remove drops only the first element equal to order under that class's equals. Once the
	 * list is empty the key is removed, so hasOrders reports false and addOrder starts a fresh
	 * list.
	 */
	public static void removeOrder(OrderKey key,Order order)
	{
		List<Order> list=MainActivity.AppWorldMemory.empire.getOrders().get(key);
		if (list!=null)
		{
			list.remove(order);
			
			if (list.isEmpty())
				MainActivity.AppWorldMemory.empire.getOrders().remove(key);
		}
	}
}

/*
 * Disbands the armies of a reserve that is being wound up. Each call to process disbands every
 * army standing at the staging sector and level, and every empty army. It gives each other army a
 * task to move there and collects the disbanded ones for removal. The objective completes once its
 * army list is empty, so several calls may be needed while armies travel.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.military.Army;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveDisbandArmyReserveMethods {

	public static void process(World world, Data data, AI ai, ObjectiveDisbandArmyReserve reserve){

		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process %s (%d)</b>", ObjectiveDisbandArmyReserve.class.getSimpleName(), reserve.getId()));
		
		// Disbanded armies are collected here and removed after the loop, since removing them from
		// the list being iterated would throw a ConcurrentModificationException.
		List<Army> toBeRemoved = new ArrayList<Army>();

		for(Army army : reserve.getArmies()){

			// && binds tighter than ||. An empty army enters this branch and is disbanded
			// wherever it stands, so it does not keep the objective open.
			if(army.getSector().equals(reserve.getStagingSector()) && army.getLevel() == reserve.getStagingLevel() || army.getCompanies().isEmpty()) {

				if(army.getSector().equals(reserve.getStagingSector()) && army.getLevel() == reserve.getStagingLevel() || army.getCompanies().isEmpty()){
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding Army:"));
					BuildOrders.disband(world, data, ai.getEmpire(), army, null);
					toBeRemoved.add(army);
				
				}
			
			} else {
			
				// A new move task is added for each army still away on every call, aimed at the
				// staging sector and level with the aggressive flag set.
				Task task = new Task(0, reserve.getId(), army, null, null);
				task.setTargetSector(reserve.getStagingSector());
				task.setTargetLevel(reserve.getStagingLevel());
				task.setAggressive(true);
				ai.getTasks().add(task);
				LogWriter.outputAI(ai.getEmpire(), String.format("Disband army (%d) with %d companies ordered to move toward staging sector %s level %d.", army.getId(), army.getCompanies().size(), reserve.getStagingSector(), reserve.getStagingLevel()));
			
			}
		
		}
		
		for(Army army : toBeRemoved){
		
			reserve.getArmies().remove(army);
		
		}

		// An objective created with no armies completes on its first call.
		if(reserve.getArmies().size() == 0){
			
			reserve.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", reserve.getId()));
		
		}
	
	}
	
	public static void releaseResources(World world, Data data, AI ai, ObjectiveDisbandArmyReserve reserve){
		
	}

}

/*
 * Links a script to an NPC and a map area. Each trigger call checks the binding's type and, when
 * it fires, loads an Interpreter through Loader.load and registers it. One-shot types remove the
 * binding from battlefield.triggers. Only types 0, 4 and 2 return true on firing; types 1 and 3
 * fire unconditionally and return false.
 */
package unnamed;

public final class RoleBinding{

	public int type = 0;
	public Rect area;
	public String script;
	private Hero npc;
	public boolean repeatable;
	
	public final String toString() {
		return ("event[script=" + script + " npc=" + npc.index + " rect=" + area + " stype=" + type + "]");
	}
	public RoleBinding(boolean init, Hero npc) {
		
		this.npc = npc;
	}
	
	public final boolean trigger(BattleScene battleScene) {
		Hero hero = battleScene.getMainHero();
		GameMap map = battleScene.battlefield;
		Interpreter interpreter;
			
		// Type 1 fires at once. Type 0 fires whenever the main hero has changed tile and stands in
		// the area, and type 4 does so once. Type 2 needs an active NPC near the main hero plus
		// the fire key, and never fires when the main hero is that NPC. Type 3 is like 1 but sets
		// the background flag.
		if (this.type == 1) {
			interpreter = Loader.load(this.script, this.npc,this.repeatable);
			Loader.register(interpreter);
			removeFromList(map);
			
		}
		else if (this.type == 0 && hero.tileChanged) {	//walk
			if (this.area.containsPoint(hero.x, hero.y)) {
				interpreter = Loader.load(this.script, this.npc,this.repeatable);
				Loader.register(interpreter);
				return true;
			}
		}
		else if (this.type == 4) {	//walk once
			if (this.area.containsPoint(hero.x, hero.y)) {
				interpreter = Loader.load(this.script, this.npc,this.repeatable);
				Loader.register(interpreter);
				removeFromList(map);
				return true;
			}
		}
		else if (type == 2) {	//check
			if(npc.active){
				if(hero.equals(npc))
					return false;
				if (hero.isNear(npc)) {
				    if(GameState.isFireKey()){
				    	interpreter = Loader.load(this.script, this.npc,this.repeatable);
				    	Loader.register(interpreter);
				    	// Input is cleared after firing, so the key press is consumed.
				    	GameState.resetInput();
				    	return true;
				    	
				    }
					
				}
			}
		}else if(type == 3){//auto	
			interpreter = Loader.load(this.script, this.npc,this.repeatable);
			interpreter.background=true;
			Loader.register(interpreter);
			removeFromList(map);
			
		}
		return false;
	}
	
	private synchronized void removeFromList(GameMap battlefield){
		battlefield.triggers.removeElement(this);
	}
}
